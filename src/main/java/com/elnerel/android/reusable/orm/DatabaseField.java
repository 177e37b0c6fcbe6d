package com.elnerel.android.reusable.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used on fields. Defines how to store this field as a database column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DatabaseField {
	/**
	 * Specifies the database column name.
	 */
	public String name() default "";
	
	/**
	 * The sql constraints the database column should have (e.g. "Not Null").
	 */
	public String constraints() default "";
	
	/**
	 * Specifies whether the table column should be the primary key 
	 * for this objects table.
	 */
	public boolean primaryKey() default false;
}
