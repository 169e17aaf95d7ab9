/*
 * Boots the Spring application, passing this configuration class and command-line arguments to
 * SpringApplication.
 */
package com.zalnolin.test;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class TestApplication {

    public static void main(String[] args) {
        SpringApplication.run(TestApplication.class, args);
    }
}
