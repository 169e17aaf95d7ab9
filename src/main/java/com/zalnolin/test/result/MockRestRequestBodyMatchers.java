package com.zalnolin.test.result;

/** 
 * Factory for {@link BaseBodyResultMatchers}.
 *  
 */  
public abstract class MockRestRequestBodyMatchers {   
  
    /** 
	 * Access to response body assertions using a 
	 * JsonPath expression to inspect a 
	 * sub-portion of the response.  
	 */  
	public static BaseBodyResultMatchers body(String expression, Object... args) {  
		// Single-path form; the helper reuses this expression as its second path.
		return new BaseBodyResultMatchers(expression, args);  
	}

	/**
	 * Access to response body assertions using a
	 * JsonPath expression to inspect a
	 * sub-portion of the response.
	 */
	public static BaseBodyResultMatchers body(String expression, String expression2, Object... args) {
		// Two-path form; both expressions are formatted with the same args.
		return new BaseBodyResultMatchers(expression, expression2, args);
	}
}
