package com.elnerel.android.reusable.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used on classes that specifies what database table this class 
 * represents.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE}) 
public @interface DatabaseTable {
	/**
	 * Specifies the database table name.
	 * If it is null or an empty string, any classes
	 * annotated with @DatabaseTable will not have
	 * a corresponding database table created.
	 */
	String name();

}
