package com.elnerel.android.reusable.web;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * Allows us to associate a field with JSON data at JSONParser's point of call.
 * 
 * */
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField {
	
	//Lets us choose if it's optional or not. 
	//making it not optional is the default.
	public boolean optional() default false;
	
}
