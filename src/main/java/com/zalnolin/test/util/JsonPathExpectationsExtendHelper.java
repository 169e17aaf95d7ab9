/*
 * Extends Spring's JsonPathExpectationsHelper with three kinds of check: comparing the result
 * counts of two paths, testing every item of a result against one value, and validating a paging
 * envelope. Each check parses or evaluates the body it is given. The helper keeps only the
 * formatted expressions and a path compiled to tell definite paths from indefinite ones. Failures
 * surface as AssertionError, so MockMvc matchers can call these methods directly.
 */
package com.zalnolin.test.util;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Matchers;
import org.junit.Assert;
import org.springframework.test.util.AssertionErrors;
import org.springframework.test.util.JsonPathExpectationsHelper;

public class JsonPathExpectationsExtendHelper extends JsonPathExpectationsHelper {
	
	final private String expression;
	
	final private String expression2;
	
	final private JsonPath jsonPath;
	
	public JsonPathExpectationsExtendHelper(String expression, String expression2, Object[] args) {
		super(expression, args);
		
		this.expression = String.format(expression, args);
		this.expression2 = String.format(expression2, args);
		this.jsonPath = JsonPath.compile(this.expression);
	}
	
	public JsonPathExpectationsExtendHelper(String expression, Object[] args) {
		super(expression, args);
		
		this.expression = String.format(expression, args);
		this.jsonPath = JsonPath.compile(this.expression);
		this.expression2 = String.format(expression, args);
	}
	
	/**
	 * Counts both paths' results in one parsed document. A list counts as its size, any other
	 * value counts as one, and an empty list fails at once. For example, 3 items against 2 passes,
	 * while 2 against 2 fails.
	 */
	public void afterGreaterBefor(String content) {
		try {
			Configuration jsonConfig = Configuration.defaultConfiguration();
			Object document = jsonConfig.jsonProvider().parse(content);
			Object value = JsonPath.read(document, expression);
			Object value2 = JsonPath.read(document, expression2);
			Integer valueSize = 1;
			Integer value2Size = 1;
			
			if(value instanceof List) {
				List<Object> valueList = (List<Object>) value;
				if (valueList.isEmpty()) {
					AssertionErrors.fail("No matching value at JSON path \"" + expression+ "\"");
				}
				valueSize = valueList.size();
			}
			
			if(value2 instanceof List) {
				List<Object> value2List = (List<Object>) value2;
				if (value2List.isEmpty()) {
					AssertionErrors.fail("No matching value at JSON path \"" + expression2+ "\"");
				}
				value2Size = value2List.size();
			}
			
			Assert.assertThat(valueSize, Matchers.greaterThan(value2Size));
		} catch (Throwable ex) {
			// Every Throwable, including the assertion failures above, is rethrown as an
			// AssertionError that carries only the original message.
			throw new AssertionError("" + ex.getMessage());
		}
	}

	/**
	 * For a list, every element, taken as a String, must contain expectedValue. A single value is
	 * checked directly, and a null expectedValue skips that single-value check.
	 */
	public void everyContains(String content, String expectedValue) {
		// json path
		Object value = assertExistsAndReturn(content);

		// json value
		if(value instanceof List) {
			List<String> valueList = (List<String>) value;
			Assert.assertThat(valueList, CoreMatchers.everyItem(CoreMatchers.containsString(expectedValue)));
		}else if (value != null && expectedValue != null){
			Assert.assertThat((String) value, CoreMatchers.containsString(expectedValue));
		}
	}
	
	public void everyEqual(String content, final Object expectedValue) {
		// json path
		Object value = assertExistsAndReturn(content);

		// json value
		if (value instanceof List) {
			List<Object> actualValueList = (List<Object>) value;
			Configuration jsonConfig = Configuration.defaultConfiguration();
			for (Object bean : actualValueList) {
				// A null expectedValue throws here; a null list item fails the assertion; a type
				// mismatch converts the item to the expected type.
				if (bean != null && !bean.getClass().equals(expectedValue.getClass())) {
					bean = jsonConfig.mappingProvider().map(bean, expectedValue.getClass(), jsonConfig);
				}
				AssertionErrors.assertEquals("", expectedValue, bean);
			}
		} else if (value != null && expectedValue != null) {
			// A scalar of another type is read again and converted to the expected type. For
			// example, JSON 5 read as an Integer is reread as the String "5" when expectedValue is
			// "5".
			if (!value.getClass().equals(expectedValue.getClass())) {
				value = evaluateJsonPath(content, expectedValue.getClass());
			}
			AssertionErrors.assertEquals("", expectedValue, value);
		}
	}
	
	public void pagerOK(String content) {
		evaluatePageJsonPath(content);
	}

	/**
	 * Fails when the path yields null. For indefinite paths such as wildcards or filters, it also
	 * fails when the result list is empty, while a definite path to an empty array still passes.
	 */
	private Object assertExistsAndReturn(String content) {
		Object value = evaluateJsonPath(content);
		String reason = "No value at JSON path \"" + expression + "\"";
		AssertionErrors.assertTrue(reason, value != null);
		if (pathIsIndefinite() && value instanceof List) {
			AssertionErrors.assertTrue(reason, !((List<?>) value).isEmpty());
		}
		return value;
	}
	
	private boolean pathIsIndefinite() {
		return !this.jsonPath.isDefinite();
	}
	
	/**
	 * Reads the fixed paths $.total, $.rows and $.data, not the configured expression. A missing
	 * path, a non-integer value or a failed check all end in the catch below.
	 */
	private void evaluatePageJsonPath(String content) {
		String message = "No value at JSON path \"" + expression + "\", exception: ";
		try {
			Configuration jsonConfig = Configuration.defaultConfiguration();
			Object document = jsonConfig.jsonProvider().parse(content);

			Integer total = JsonPath.read(document, "$.total");
			Integer pageSize  = JsonPath.read(document, "$.rows");
			Object datalist  = JsonPath.read(document, "$.data");
			Integer datalistSize = 0;
			
			// json value
			if(datalist instanceof List) {
				datalistSize = ((List<?>) datalist).size();
			}
			
			// A null or zero total skips all size checks.
			if(total == null || total == 0) return;

			Assert.assertThat(total, Matchers.greaterThanOrEqualTo(datalistSize));

			// When total reaches the page size the page must be full: total 25, rows 10 means data
			// has 10 items.
			if(total >= pageSize) {
				Assert.assertThat(pageSize, Matchers.comparesEqualTo(datalistSize));
			}
			
			// A page that is not full must hold exactly total items: total 7 with rows 10 means
			// data has 7.
			if(total < pageSize) {
				Assert.assertThat(total, Matchers.comparesEqualTo(datalistSize));
			}
			
		} catch (Throwable ex) {
			throw new AssertionError(message + ex.getMessage());
		}
	}

}
