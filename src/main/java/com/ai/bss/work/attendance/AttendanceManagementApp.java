/*
 * Starts the Spring Boot application, scanning components and JPA entities in both the com.ai.bss
 * and com.ai.abc packages while building JPA repositories only from com.ai.bss, and turning on
 * Spring's support for @Async methods.
 */
package com.ai.bss.work.attendance;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableJpaRepositories(basePackages = { "com.ai.bss" })
@EntityScan(basePackages = { "com.ai.bss","com.ai.abc" })
@ComponentScan(basePackages = { "com.ai.bss", "com.ai.abc" })
@EnableAsync
@SpringBootApplication
public class AttendanceManagementApp {
    public static void main(String[] args) throws Exception {
        SpringApplication.run(AttendanceManagementApp.class, args);
    }
}
