/*
 * Posts JSON strings to the echo endpoint through MockMvc and checks body matchers built by
 * body(...) against the returned document. Each case runs one payload through passes, which must
 * succeed, or fails, which must raise an AssertionError.
 */
package com.zalnolin.test.result;

import static com.zalnolin.test.result.MockRestRequestBodyMatchers.body;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultMatcher;

@SpringBootTest
@AutoConfigureMockMvc
class BaseBodyResultMatchersTest {

	@Autowired
	private MockMvc mockMvc;

	/**
	 * The echo endpoint returns the body unchanged, so the matcher sees json exactly as written
	 * here.
	 */
	private void passes(String json, ResultMatcher matcher) throws Exception {
		mockMvc.perform(post("/echo").content(json)).andExpect(matcher);
	}

	/**
	 * Only AssertionError counts; any other exception type makes assertThrows itself fail the
	 * test.
	 */
	private void fails(String json, ResultMatcher matcher) {
		assertThrows(AssertionError.class, () -> passes(json, matcher));
	}

	/**
	 * For example, page(7, 10, 2) builds {"total":7,"rows":10,"data":[1,1]}; items sets the data
	 * length apart from total and rows.
	 */
	private static String page(int total, int rows, int items) {
		return "{\"total\":" + total + ",\"rows\":" + rows + ",\"data\":["
			+ String.join(",", Collections.nCopies(items, "1")) + "]}";
	}

	@Test
	void everyContains() throws Exception {
		passes("{\"u\":[{\"n\":\"alice-dev\"},{\"n\":\"bob-dev\"}]}", body("$.u[*].n").everyContains("-dev"));
		fails("{\"u\":[{\"n\":\"alice-dev\"},{\"n\":\"bob\"}]}", body("$.u[*].n").everyContains("-dev"));
		// An empty match list is expected to fail, not to pass vacuously.
		fails("{\"u\":[]}", body("$.u[*].n").everyContains("-dev"));
	}

	@Test
	void everyEqualOnStrings() throws Exception {
		passes("[\"ok\",\"ok\"]", body("$[*]").everyEqual("ok"));
		fails("[\"ok\",\"ko\"]", body("$[*]").everyEqual("ok"));
	}

	@Test
	void everyEqualOnNumbers() throws Exception {
		passes("[1,1]", body("$[*]").everyEqual("1"));
		// The expected value is given as text, and 12 must not be accepted for "1".
		fails("[1,12]", body("$[*]").everyEqual("1"));
	}

	@Test
	void pagerOK() throws Exception {
		// Expected data length is rows when total exceeds it, and total otherwise: 25/10 needs 10
		// items, 7/10 needs 7.
		passes(page(25, 10, 10), body("$").pagerOK());
		fails(page(25, 10, 3), body("$").pagerOK());
		passes(page(7, 10, 7), body("$").pagerOK());
		fails(page(7, 10, 2), body("$").pagerOK());
		passes(page(10, 10, 10), body("$").pagerOK());
		fails(page(10, 10, 3), body("$").pagerOK());
	}

	@Test
	void prefix() throws Exception {
		passes("while(1);[\"a-dev\"]", body("$[*]").prefix("while(1);").everyContains("-dev"));
		// Without the prefix in the body, the matcher is expected to fail even though the JSON
		// itself would match.
		fails("[\"a-dev\",\"b-dev\"]", body("$[*]").prefix("while(1);").everyContains("-dev"));
		fails("[]", body("$[*]").prefix("while(1);").everyContains("-dev"));
		passes(")]}',{\"n\":\"x\"}", body("$.n").prefix(")]}',").value("x"));
	}

	@Test
	void afterGreaterBefor() throws Exception {
		passes("{\"after\":[1,2,3],\"before\":[1,2]}", body("$.after[*]", "$.before[*]").afterGreaterBefor());
		fails("{\"after\":[1,2],\"before\":[3,4]}", body("$.after[*]", "$.before[*]").afterGreaterBefor());
	}
}
