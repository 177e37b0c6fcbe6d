package com.elnerel.android.reusable.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * An implementation of SQLiteOpenHelper that does automatic ORM.
 * This makes it easy to use SQLite to store, retrieve, and delete 
 * Java Objects from a database. There is still special logic needed
 * for relations between tables.
 */
public class ORMSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * The names of the primary keys of all tables.
	 */
	HashMap<Class<?>, String> primaryKeyNames;
	/**
	 * The java names of the primary keys of all tables.
	 */
	HashMap<Class<?>, String> primaryKeyJavaNames;
	/**
	 * The mappings from all java fields to their corresponding database column names.
	 */
	HashMap <Class<?>, HashMap<Field,String>> allFieldMappings;
	/**
	 * The classes the open helper handles.
	 */
	Class<?>[] tableClasses;
	
	/**
	 * Creates a new open helper to handle all of the database tables classes annotated
	 * with DatabaseTable. These classes must implement an empty constructor.
	 * @param context The context this database is used in
	 * @param classes A list of all the classes you want to create tables for
	 * @param dbName The name of the database to use
	 * @param version The version of the database.
	 * @see DatabaseTable
	 */
	public ORMSQLiteOpenHelper(Context context, Class<?>[] classes, String dbName, int version) {
		// A null cursor factory makes Android use its default cursors.
		super(context,dbName, null, version);
		
		primaryKeyNames = new HashMap<Class<?>, String>();
		primaryKeyJavaNames = new HashMap<Class<?>, String>();
		allFieldMappings = new HashMap <Class<?>, HashMap<Field,String>>();
		tableClasses = classes;
		// The lookup maps are built once, here. Every query depends on them rather than rescanning
		// annotations.
		generateFieldLookupTables();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Classes without a usable
		// @DatabaseTable name are skipped.
		for(Class<?> cur : tableClasses) {
			String dbTableName = getDbTableName(cur);
			if( dbTableName == null)
				continue;
				
			String query = "CREATE TABLE " + dbTableName +"(";
			// getFields returns only public fields, including inherited ones. Non-public annotated
			// fields get no column.
			Field[] fields = cur.getFields();
			boolean first = true;
			
			for(Field curField : fields) {
				DatabaseField curAnnote = curField.getAnnotation(DatabaseField.class);
				if(curAnnote == null)
					continue;
				if(!first)
					query+= ",";
				first = false;
				String fieldName = getFieldName(curField, curAnnote);
				String fieldType = getTypeName(curField, curAnnote);				
				String fieldConstraints = getConstraints(curAnnote);
				// Each column is "name type constraints". For example, a primitive int key with no
				// extra constraints gives " id INTEGER NOT NULL  PRIMARY KEY".
				query += " "+fieldName + " " + fieldType + " " + fieldConstraints;				
			}
			query += ")";
			db.execSQL(query);
		}
	}
		
	/**
	 * CAREFUL: Completely deletes and removes all tables.
	 * @param db The database to drop the tables from
	 */
	protected void dropAll(SQLiteDatabase db) {
		for(Class<?> cur : tableClasses) {
			String dbTableName = getDbTableName(cur);
			if( dbTableName == null)
				continue;
			
			// IF EXISTS lets this run even for tables that were never created.
			db.execSQL("DROP TABLE IF EXISTS " + dbTableName);
		}
	}
	
	/**
	 * Generates the lookup tables used for
	 * mapping Java Classes to database tables
	 */
	private void generateFieldLookupTables() {
		for(Class<?> cur : tableClasses) {
			String dbTableName = getDbTableName(cur);
			if( dbTableName == null )
				continue;
			
			Field[] fields = cur.getFields();			
			for(Field curField : fields) {
				DatabaseField curAnnote = curField.getAnnotation(DatabaseField.class);
				if(curAnnote == null)
					continue;

				String curName = getFieldName(curField, curAnnote);
				// If several fields are marked as the primary key, the last one returned by
				// getFields wins.
				if( curAnnote.primaryKey() ) {
					primaryKeyNames.put(cur, curName);
					primaryKeyJavaNames.put(cur, curField.getName());
				}				
				addMapping(cur, curField, curName);
			}
		}
	}
	
	/**
	 * Adds a mapping to the mapping table
	 * @param c The Java class
	 * @param field The field for the Java class
	 * @param dbName The name of the corresponding database column
	 */
	private void addMapping(Class<?> c, Field field, String dbName) {
		if(allFieldMappings.containsKey(c)) {
			allFieldMappings.get(c).put(field, dbName);
		}
		else {
			HashMap<Field, String> newMap = new HashMap<Field, String>();
			newMap.put(field, dbName);
			allFieldMappings.put(c, newMap);
		}
	}
	
	/**
	 * Gets the table name for a given Java
	 * class
	 * @param t The class to use
	 * @return The appropriate table name, or null if there is none
	 */
	private String getDbTableName(Class<?> t) {
		String returnVal = null;
		DatabaseTable curAnnote = t.getAnnotation(DatabaseTable.class);
		if(curAnnote == null) {
			Log.d("ORM", "No table name annotation, skipping " + t.getName());
		}
		else {
			if(curAnnote.name() == null || curAnnote.name().equals("")) {
				Log.d("ORM", "Invalid table name annotation- no name, skipping " + t.getName());
			}
			else {
				returnVal = curAnnote.name();
			}
		}
		
		return returnVal;
	}
	
	/**
	 * Returns the name of the database column for
	 * a java field: the annotation's name if given,
	 * otherwise the java field's name
	 * @param field The java field
	 * @param dfAnnote The field's annotation
	 * @return The column name
	 */
	private String getFieldName(Field field, DatabaseField dfAnnote) {
		// An empty name, which is the annotation's default, falls back to the Java field name.
		if(dfAnnote.name() != null && !dfAnnote.name().equals("")) {
			return dfAnnote.name();
		}
		else {
			return field.getName();
		}
	}
	
	/**
	 * Returns the field type name to use
	 * as the column type in a database table
	 * @param field The java field
	 * @param dfAnnote The field's annotation
	 * @return The column type to use in the database
	 */
	private String getTypeName(Field field, DatabaseField dfAnnote) {
		String fieldType = field.getType().getName();
		String returnType = null;

		// boolean and Boolean are mapped to INTEGER. They are written as 0 or 1 and read back as
		// true for any nonzero value.
		if(isIntegerType(fieldType)) {
			// Primitive fields can never be null, so their columns also get NOT NULL.
			if(field.getType().isPrimitive())
				returnType = "INTEGER NOT NULL";
			else
				returnType = "INTEGER";
		}
		else if(isRealType(fieldType)) {
			if(field.getType().isPrimitive())
				returnType = "REAL NOT NULL";
			else
				returnType = "REAL";
		}
		else if(isTextType(fieldType)) {
			returnType = "TEXT";
		}
		
		return returnType;
	}
	
	/**
	 * Returns true if the field type
	 * name corresponds to an integer
	 * column type
	 * @return True if fieldtypename is an integer
	 */
	private boolean isIntegerType(String fieldTypeName) {
		if(fieldTypeName.equals("int") || (fieldTypeName.equals("long")) || (fieldTypeName.equals("short")) ||
				(fieldTypeName.equals("byte")) || (fieldTypeName.equals("boolean")) || 
				(fieldTypeName.equals("java.lang.Integer")) || (fieldTypeName.equals("java.lang.Long")) || 
				(fieldTypeName.equals("java.lang.Short")) || (fieldTypeName.equals("java.lang.Byte")) || 
				(fieldTypeName.equals("java.lang.Boolean")))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if the field type
	 * name corresponds to an real column
	 * type
	 * @return True if fieldtypename is an real
	 */
	private boolean isRealType(String fieldTypeName) {
		if(fieldTypeName.equals("float") || (fieldTypeName.equals("double")) || 
				(fieldTypeName.equals("java.lang.Float")) || (fieldTypeName.equals("java.lang.Double"))) 
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true if the field type
	 * name corresponds to an text column
	 * type
	 * @return True if fieldtypename is an text
	 */
	private boolean isTextType(String fieldTypeName) {
		// Dates are stored as TEXT in "yyyy-MM-dd HH:mm:ss", a fixed-width form whose text order
		// matches time order.
		if(fieldTypeName.equals("java.lang.String") || fieldTypeName.equals("java.util.Date"))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the database constraints for this object, for use in constructing a table
	 * @param dfAnnote The field's annotation
	 * @return The constraints for this java object
	 */
	private String getConstraints(DatabaseField dfAnnote) {
		String returnString = "";
		if(!dfAnnote.constraints().equals("")) {
			returnString = dfAnnote.constraints();
		}
		if(dfAnnote.primaryKey()) {
			// With empty constraints the result is " PRIMARY KEY". The leading space is harmless
			// inside the CREATE TABLE text.
			returnString+=" PRIMARY KEY";
		}
		return returnString;
	}	
	
	/**
	 * Inserts the given instance of a Java object 
	 * into the database.
	 */
	public boolean insert(Object toInsert) {
		SQLiteDatabase db = this.getWritableDatabase();		
		boolean returnBool = insert(toInsert, db);
		// Each public operation opens and closes its own database handle.
		db.close();
		return returnBool;
	}
	
	/**
	 * Inserts an array of Java objects 
	 * into the database in a single transaction
	 */
	public boolean insert(Object[] toInsert) {
		boolean returnBool = true;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		
		for(Object cur : toInsert) {
			if(!insert(cur, db)) {
				// Ending the transaction before setTransactionSuccessful rolls back every row
				// inserted so far, so the whole array is stored or none of it is. Clearing
				// returnBool keeps endTransaction from being called a second time below.
				db.endTransaction();
				returnBool = false;
				break;
			}
		}
		if(returnBool) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		db.close();
		return returnBool;
		
	}
	
	/**
	 * Insert a Java object into the 
	 * database.
	 */
	protected boolean insert(Object toInsert, SQLiteDatabase db) {
		Class<?> c = toInsert.getClass();
		String dbTableName = getDbTableName(c);
		
		ContentValues newValues = new ContentValues();
		// The primary key column is left out of the values, so insert lets SQLite assign the key
		// and update never rewrites it.
		if(!addAllValues(c, dbTableName, newValues, toInsert))
			return false;

		if(db.insert(dbTableName, null, newValues) == -1) {
			return false;
		}		
		return true;
	}
			
	/**
	 * Gets all values in the database matching the given class
	 * @param c The class of values to return
	 * @return An array of all values, or null on error
	 */
	public Object[] getAll(Class<?> c) {
		return getAll(c, true);
	}
	
	/**
	 * Get all java objects in the database for the given java class
	 * 
	 * @param c The type of java object to use
	 * @param sorted If true order by key ascending, otherwise descending
	 * @return An array of the java objects
	 */
	public Object[] getAll(Class<?> c, boolean sorted) {
		Object[] returnVal = null;
		String table = getDbTableName(c);
		
		if(table != null) {
			String[] columns = getAllDbFieldNames(c);
			String sortBy = null;
			String primaryColumn = primaryKeyNames.get(c);

			if(primaryColumn != null ) {
				if(sorted) {
					// true sorts by key ascending, false descending. Without a primary key sortBy
					// stays null and SQLite's own order applies.
					sortBy = primaryColumn+ " ASC ";
				}
				else {
					sortBy = primaryColumn+ " DESC ";
				}
			}			
			SQLiteDatabase db = this.getWritableDatabase();
			// The column order comes from the map's keySet. That is harmless because rows are read
			// back by column name.
			Cursor results = db.query(table, columns, null, null, null, null, sortBy);
			returnVal = getAllResultsFromCursor(c, results);
			db.close();
		}
		
		return returnVal;		
	}
	 
	
	/**
	 * Gets a certain element from the database
	 * 
	 * @param c The class of the value to return
	 * @param primaryKey The primary key of the value to retrieve
	 */
	public Object get(Class<?> c, int primaryKey) {
		Object returnObj = null;
		String table = getDbTableName(c);
		
		if(table != null) {
			String columnName = primaryKeyNames.get(c);
			if(columnName != null) {
				String[] columns = getAllDbFieldNames(c);		
				SQLiteDatabase db = this.getWritableDatabase();
				String[] queryArgs = { String.valueOf(primaryKey) };
				// The key is passed as a bind argument, not pasted into the SQL text.
				Cursor results = db.query(table, columns, columnName+"=?", queryArgs, null,null,null);
				returnObj = getSingleResultFromCursor(c, results);
				db.close();
			}
		}
		
		return returnObj;
	}
	
	public Object[] get(Object model) {
		Object[] returnVal = null;
		Class<?> c = model.getClass();
		String table = getDbTableName(c);

		if(table != null) {
			String[][] info = new String[2][];
			String query = getMatchSqlAndParameters(c, model, info);
			if(query != null) {
				String sortBy = null;
				String primaryColumn = primaryKeyNames.get(c);
	
				if(primaryColumn != null ) {
					sortBy = primaryColumn+ " ASC ";			
				}			
				SQLiteDatabase db = this.getWritableDatabase();
				// Primitive fields are never null, so they always take part in the match. An int
				// left at 0 adds "col=?" with value "0". If no field takes part, the where clause
				// is empty and Android's query builder adds no WHERE, so every row matches.
				Cursor results = db.query(table, info[0], query, info[1], null, null, sortBy);
				returnVal = getAllResultsFromCursor(c, results);
				db.close();
			}			
		}
		return returnVal;
	}
	
	public Object getUnique(Object model) {
		Object returnObj = null;
		Class<?> c = model.getClass();
		String table = getDbTableName(c);

		if(table != null) {
			String[][] info = new String[2][];
			String query = getMatchSqlAndParameters(c, model, info);
			if(query != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor results = db.query(table, info[0], query, info[1], null, null, null);
				returnObj = getSingleResultFromCursor(c, results);
				db.close();
			}
		}
		
		return returnObj;
	}
	
	/**
	 * Deletes a given element of a table 
	 * given it's primary key
	 * @param c The class of the table
	 * @param primaryKey The primary key of the element to delete
	 */
	public boolean delete(Class<?> c, int primaryKey) {
		boolean returnVal = false;
		String table = getDbTableName(c);
		if(table != null) {
			String keyName = primaryKeyNames.get(c);
			if(keyName != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				String[] args = {String.valueOf(primaryKey)};
				db.delete(table, keyName+"=?", args);
				returnVal = true;
				db.close();
			}
		}
		return returnVal;
	}
	
	public boolean delete( Object model) {
		boolean returnVal = false;
		Class<?> c = model.getClass();
		String table = getDbTableName(c);
		if(table != null) {
			String[][] info = new String[2][];
			String query = getMatchSqlAndParameters(c, model, info);
			
			if(query != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				// The same empty-clause rule applies here: a model with no non-null, non-key
				// fields deletes every row of the table.
				db.delete(table, query, info[1]);
				returnVal = true;
				db.close();
			}
		}
		return returnVal;
		
	}
	
	public boolean deleteUnique(Object model) {
		boolean returnVal = false;
		Class<?> c = model.getClass();
		String table = getDbTableName(c);
		if(table != null) {
			String[][] info = new String[2][];
			String query = getMatchSqlAndParameters(c, model, info);
			if(query != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				returnVal = false;
				db.beginTransaction();
				int numDeleted = db.delete(table, query, info[1]);
				// The delete runs in a transaction that is committed only when exactly one row
				// matched. With zero or several matches, endTransaction without
				// setTransactionSuccessful rolls the delete back, so the table is left unchanged
				// and false is returned.
				if(numDeleted == 1) {
					returnVal = true;
					db.setTransactionSuccessful();
				}
				db.endTransaction();
				db.close();
			}
		}
		return returnVal;
	}
	
	public boolean deleteAll(Class<?> c) {
		boolean returnVal = true;
		String table = getDbTableName(c);
		if(table == null) {
			returnVal = false;
		}
		else {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(table, null, null);
			db.close();
		}
		
		return returnVal;
	}
	
	public boolean update(Object model) {
		boolean returnVal = false;
		
		Class<?> c = model.getClass();
		String table = getDbTableName(c);
		
		ContentValues newValues = new ContentValues();

		if(!addAllValues(c, table, newValues, model))
			return false;
		
		String keyName = primaryKeyNames.get(c);
		if( keyName != null) {
			String keyJava = primaryKeyJavaNames.get(c);
			if(keyJava != null ) {
				String[] value = new String[1];
				try {
					// The key value is read from the object's public field with String.valueOf, so
					// it can be bound as a where argument.
					value[0] = String.valueOf(c.getField(keyJava).get(model));
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} 
				SQLiteDatabase db = this.getWritableDatabase();
				db.beginTransaction();
				try {
					// As in deleteUnique, the change is committed only if exactly one row has this
					// key. Otherwise the transaction ends unmarked and is rolled back.
					int numChanged = db.update(table, newValues, keyName +" =?", value); 
					returnVal = false;
					if(numChanged==1) {
						returnVal = true;
						db.setTransactionSuccessful();
					}
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
		
		return returnVal;
	}
	
	//Helper Methods for Reflection:
	
	/**
	 * Returns an array of strings representing all the database
	 * column names of a given table.
	 */
	private String[] getAllDbFieldNames(Class<?> c) {
		HashMap<Field, String> curMappings = allFieldMappings.get(c);
		// A class with no annotated public fields has no map entry, so there are no columns to
		// return.
		if(curMappings == null) return null;
		
		Set<Field> fields = curMappings.keySet();
		String[] columns = new String[fields.size()];
		
		int i = 0;
		for(Field f : fields) {
			columns[i] = curMappings.get(f);
			i++;
		}
		return columns;
	}
	
	
	/**
	 * Takes a cursor positioned at a valid location, and returns a 
	 * object representing that singular location.
	 */
	private Object getCurrentResultFromCursor(Class<?> c, Cursor cursor) {
		Object returnObject = null;
		try {
			// newInstance needs a public no-argument constructor. Without one, null is returned
			// for the row.
			returnObject = c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		HashMap<Field, String> curMappings = allFieldMappings.get(c);
		if(curMappings == null) return null;

		Set<Field> fields = curMappings.keySet();
		
		for(Field curField : fields) {
			try {
				Object curVal = getValueFromCursor(curMappings.get(curField), curField, cursor);
				curField.set(returnObject, curVal);
			} catch (Exception e) {
				return null;
			}
		}
		
		return returnObject;
	}
	
	/**
	 * Takes a cursor and class and returns the object in the cursor,
	 * or null unless the cursor holds exactly one row.
	 */
	protected Object getSingleResultFromCursor(Class<?> c, Cursor cursor) {
		Object returnObject = null;
		
		// moveToFirst is false on an empty cursor. The count check makes more than one match give
		// null as well.
		if(cursor.moveToFirst() && cursor.getCount()==1) {
			returnObject = getCurrentResultFromCursor(c, cursor);
		}
		
		cursor.close();
		return returnObject;
	}
	
	/**
	 * Takes a cursor and class, and returns an array of all the objects,
	 * or null if there are none or one could not be read.
	 */
	protected Object[] getAllResultsFromCursor(Class<?> c, Cursor cursor) {
		Object[] returnObject = null;
		Object curObj = null;

		if(cursor.moveToFirst()) {
			// Array.newInstance creates an array of c itself rather than Object, so callers can
			// cast the result to c's array type. Its length equals the row count.
			returnObject = (Object[]) Array.newInstance(c, cursor.getCount());
			
			int count = 0;
			do{
				curObj = getCurrentResultFromCursor(c, cursor);
				if(curObj != null) {
					returnObject[count] = curObj;
					count++;
					continue;
				}
				else {
					// One unreadable row discards the whole result rather than returning a partial
					// array.
					returnObject = null;
					break;
				}		
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		return returnObject;		
	}
	
	/**
	 * Builds a where clause matching all non-null, non primary key
	 * fields of the given object.
	 * @param c The class of the object
	 * @param model The object to match
	 * @param info Filled with the column names (info[0]) and the values to match (info[1])
	 * @return The where clause, or null on error
	 */
	public String getMatchSqlAndParameters(Class<?> c, Object model, String[][] info) {
		String query = null;
		HashMap<Field, String> fieldMap = allFieldMappings.get(c);
		if (fieldMap != null ) {
			Set<Field> fields = fieldMap.keySet();
			String keyName = primaryKeyNames.get(c);
			query = "";
			boolean firstQuery = true;
			ArrayList <String> allQueries = new ArrayList<String>();

			int count = 0;
			info[0] = new String[fields.size()];
			for(Field curField : fields) {
				String dbName = fieldMap.get(curField);
				// info[0] lists every mapped column, including the key, so matched rows are read
				// back complete. Only the where clause skips the key.
				info[0][count++] = dbName;
				if(dbName.equals(keyName))
					continue;

				String result = null;
				try {
					result = getValueString(curField, model);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				if(result != null) {
					if(!firstQuery) {
						query+=" AND ";
					}
					firstQuery = false;
					
					allQueries.add(result);
					// Example: name="a" and age=3 give "name=? AND age=? " with info[1] =
					// {"a","3"}. Clause and values follow the same keySet order, so each "?" lines
					// up with its value.
					query += fieldMap.get(curField) + "=? ";
				}
			}
			info[1] = new String[allQueries.size()];
			count = 0;
			for( String s : allQueries ) {
				info[1][count++] = s;
			}
		}

		return query;
	}
		
	/**
	 * Given an object of a certain class, this method adds all
	 * of its non primary key values to the content values
	 * @param c The class of the object to store
	 * @param dbTableName The string name given by the annotation
	 * @param newValues An contentvalues param to store current values
	 * @param toInsert The object to store
	 * @return true if successful
	 */
	private boolean addAllValues(Class<?> c, String dbTableName, ContentValues newValues, Object toInsert) {
		boolean returnVal = false;

		HashMap<Field, String> fieldMap = allFieldMappings.get(c);
		if (dbTableName == null || fieldMap == null )
			return false;
		
		String primaryKey = primaryKeyNames.get(c);
		Set<Field> fields = fieldMap.keySet();
		for (Field curField : fields) {
			String dbName = fieldMap.get(curField);
			if(dbName.equals(primaryKey))
				continue;
			try {
				newValues = addValue(dbName, curField, newValues, toInsert);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		returnVal = true;

		return returnVal;	
	}
	
	/**
	 * Returns the value of a field in an object as the
	 * string stored in the database.
	 * @param curField The field
	 * @param toInsert The object to read from
	 * @return The value as a string, or null if the field is null
	 */
	private String getValueString(Field curField, Object toInsert) throws IllegalArgumentException, IllegalAccessException {
		String fieldTypeName = curField.getType().getName();

		String returnVal = null;
		if(fieldTypeName.equals("java.util.Date")) {
			Date curDate = (Date) curField.get(toInsert);
			// A null date takes no part in the match, like any other null field.
			if(curDate != null)
				returnVal = formatDate(curDate);
		}
		else if(fieldTypeName.equals("boolean") || (fieldTypeName.equals("java.lang.Boolean") && curField.get(toInsert) != null)) {
			// Reading a boolean through Field.get yields a boxed Boolean, which is
			// stored as "1" or "0". A null Boolean is null, like any other null field.
			Boolean curBool = (Boolean) curField.get(toInsert);
			int num = 0;
			if(curBool)
				num = 1;
			returnVal = String.valueOf(num);
		}
		else {
			Object curObj = curField.get(toInsert);
			// Other types use toString, e.g. 2.5 becomes "2.5".
			if(curObj != null)
				returnVal = curObj.toString();
			else
				returnVal = null;
		}
		return returnVal;
	}
	
	/**
	 * Given a field and an object, this method adds the
	 * field's value to the content values.
	 * @param dbName The field's column name
	 * @param curField The field
	 * @param newValues A list of current values to store in
	 * @param toInsert The object to insert
	 * @return The list of values
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private ContentValues addValue(String dbName, Field curField, ContentValues newValues, Object toInsert) throws IllegalArgumentException, IllegalAccessException {
		String fieldTypeName = curField.getType().getName();

		if(fieldTypeName.equals("java.util.Date")) {
			Date curDate = (Date) curField.get(toInsert);
			newValues.put(dbName, curDate != null ? formatDate(curDate) : null);
		}
		else if(fieldTypeName.equals("boolean") || (fieldTypeName.equals("java.lang.Boolean") && curField.get(toInsert) != null)) {
			Boolean fieldBool = (Boolean) curField.get(toInsert);
			int dbNum = 0;
			if(fieldBool)
				dbNum = 1;
			newValues.put(dbName, dbNum);
		}
		else {
			Object curObj = curField.get(toInsert);
			if(curObj != null)
				newValues.put(dbName, curObj.toString());
			else
				newValues.put(dbName, (String) null);
		}
		return newValues;
	}
	
	private Object getValueFromCursor(String dbName, Field field, Cursor curs) throws ParseException {
		Object result = null;
		int column = curs.getColumnIndex(dbName);
		String fieldTypeName = field.getType().getName();
		boolean nullValue = true;
		
		// A NULL column yields null. Setting null into a primitive field makes Field.set throw,
		// which getCurrentResultFromCursor turns into a null object.
		if(!curs.isNull(column)) {
			nullValue = false;
		}
		
		if(nullValue) {
			result = null;
		} 
		else {
			if(fieldTypeName.equals("boolean") || fieldTypeName.equals("java.lang.Boolean")) {
				int temp = curs.getInt(column);
				if(temp != 0)
					result = true;
				else
					result = false;
			}
			else if(isIntegerType(fieldTypeName)) {
				// Read whole, then boxed as the field's own type, since Field.set neither narrows
				// nor re-boxes.
				long temp = curs.getLong(column);
				if(fieldTypeName.equals("long") || fieldTypeName.equals("java.lang.Long"))
					result = temp;
				else if(fieldTypeName.equals("short") || fieldTypeName.equals("java.lang.Short"))
					result = (short) temp;
				else if(fieldTypeName.equals("byte") || fieldTypeName.equals("java.lang.Byte"))
					result = (byte) temp;
				else
					result = (int) temp;
			}
			else if(isRealType(fieldTypeName)) {
				if(fieldTypeName.equals("float") || fieldTypeName.equals("java.lang.Float"))
					result = curs.getFloat(column);
				else
					result = curs.getDouble(column);
			}
			else if(fieldTypeName.equals("java.lang.String")) {
				result = curs.getString(column);
			}
			else if(fieldTypeName.equals("java.util.Date")) {
				String dateVal = curs.getString(column);
				result = unformatDate(dateVal);
			} 	
		}
		return result;
	}
	
	protected String formatDate(Date d) {
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state. It
		// uses the default time zone and drops milliseconds, e.g. 12:00:00.750 is stored as "...
		// 12:00:00".
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return fmt.format(d);
	}
	
	protected Date unformatDate(String dateString) throws ParseException {
		SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return iso8601Format.parse(dateString);
	}
}
