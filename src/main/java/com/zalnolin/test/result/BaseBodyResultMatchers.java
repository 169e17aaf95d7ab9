/*
 * Adds MockMvc response-body assertions on top of Spring's JSON path matchers. Each public method
 * returns a ResultMatcher whose match reads the body, removes an optional prefix and passes the
 * text to one shared helper, which evaluates the paths and throws AssertionError on a mismatch.
 * The helper is built once per instance from the formatted expression or expressions. The prefix
 * field is read each time a matcher runs, so a prefix set through prefix() applies to every match
 * that runs after it is set.
 */
package com.zalnolin.test.result;

import com.zalnolin.test.util.JsonPathExpectationsExtendHelper;

import java.io.UnsupportedEncodingException;

import org.hamcrest.MatcherAssert;
import org.hamcrest.core.StringStartsWith;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.result.JsonPathResultMatchers;
import org.springframework.util.StringUtils;

/** 
 * 响应内容的 JsonPath 断言扩展
 */  
public class BaseBodyResultMatchers extends JsonPathResultMatchers   {
	
	private final JsonPathExpectationsExtendHelper jsonHelperExtend;
	
	/**
	 * Null until prefix() is called; from then on getContent requires it at the start of each body
	 * and strips it.
	 */
	private String prefix;

	@Override
	public BaseBodyResultMatchers prefix(String prefix) {
		super.prefix(prefix);
		this.prefix = prefix;
		return this;
	}

	/**
	 * The expression is a format pattern filled from args, e.g. "$.data[%s].id" with {2} becomes
	 * "$.data[2].id".
	 */
	public BaseBodyResultMatchers(String expression, Object[] args) {
		super(expression, args);

		this.jsonHelperExtend = new JsonPathExpectationsExtendHelper(expression, args);
	}
	
	/**
	 * The second expression is formatted with the same args, and only afterGreaterBefor uses it as
	 * the path to compare against.
	 */
	public BaseBodyResultMatchers(String expression, String expression2, Object[] args) {
		super(expression, args);

		this.jsonHelperExtend = new JsonPathExpectationsExtendHelper(expression, expression2, args);
	}
	
	/**响应内容分析，分页：记录数总数，页尺寸
	 * 
	 * @return
	 */
	public ResultMatcher pagerOK() {
		return new ResultMatcher() {
			public void match(MvcResult result) throws Exception {
				jsonHelperExtend.pagerOK(getContent(result));
			}
		};
	}
	
	/**响应内容分析，第一个路径的结果数大于第二个路径的结果数
	 * 
	 * @return
	 */
	public ResultMatcher afterGreaterBefor() {
		return new ResultMatcher() {
			public void match(MvcResult result) throws Exception {
				jsonHelperExtend.afterGreaterBefor(getContent(result));
			}
		};
	}
	
	/**响应内容分析，期望结果分析
	 * 
	 * @param expectedValue 期望结果
	 * @return
	 */
	public ResultMatcher everyContains(final String expectedValue) {
		return new ResultMatcher() {
			public void match(MvcResult result) throws Exception {
				jsonHelperExtend.everyContains(getContent(result), expectedValue);
			}
		};
	}
	
	/**响应内容分析，期望结果分析
	 * 
	 * @param expectedValue 期望结果
	 */
	public ResultMatcher everyEqual(final String expectedValue) {
		return new ResultMatcher() {
			public void match(MvcResult result) throws Exception {
				jsonHelperExtend.everyEqual(getContent(result), expectedValue);
			}
		};
	}
	
	private String getContent(MvcResult result) throws UnsupportedEncodingException {
		String content = result.getResponse().getContentAsString();

		if (!StringUtils.hasLength(prefix)) {
			return content;
		}else{
			// With prefix "//", the body "//{...}" yields "{...}". A body shorter than the prefix
			// makes the substring in the message throw, and that is turned into an AssertionError.
			try {
				String message = String.format("Expected a JSON payload prefixed with \"%s\" but found: %s",
					prefix, StringUtils.quote(content.substring(0, this.prefix.length())));
				MatcherAssert.assertThat(message, content, StringStartsWith.startsWith(this.prefix));
				return content.substring(this.prefix.length());
			}
			catch (StringIndexOutOfBoundsException oobe) {
				throw new AssertionError("JSON prefix \"" + this.prefix + "\" not found, exception: " +
					oobe.getMessage());
			}
		}
	}
}
