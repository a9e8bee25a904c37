/*
 * Stand-in for the com.ai.abc component framework (outside library): a method marked with
 * EnableExceptionIntercepting returns the fail response of the ComponentBusinessException it throws.
 * It runs outside any transaction of the method, so the refused work is rolled back first.
 */
package com.ai.abc.core;

import com.ai.abc.api.exception.ComponentBusinessException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ExceptionInterceptingAspect {

    @Around("@annotation(com.ai.abc.core.annotations.EnableExceptionIntercepting)")
    public Object intercept(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (ComponentBusinessException e) {
            return e.getResponse();
        }
    }
}
