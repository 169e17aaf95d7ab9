package com.zalnolin.test;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Test-only controller: answers with the body it is sent, so each test chooses the JSON it checks.
 */
@RestController
public class EchoController {

	/**
	 * The response is marked as JSON even when the echoed body is not, since prefixed bodies are
	 * sent through here too.
	 */
	@PostMapping(value = "/echo", produces = MediaType.APPLICATION_JSON_VALUE)
	public String echo(@RequestBody String body) {
		return body;
	}
}
