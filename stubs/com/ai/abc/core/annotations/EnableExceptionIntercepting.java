/*
 * Stand-in for the com.ai.abc component framework (outside library): marks a service method whose
 * ComponentBusinessException is answered as its fail response (see ExceptionInterceptingAspect).
 */
package com.ai.abc.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableExceptionIntercepting {
}
