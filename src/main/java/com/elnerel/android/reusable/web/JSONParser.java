package com.elnerel.android.reusable.web;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps public fields marked with JSONField to JSON keys of the same name, by reflection.
 */
public class JSONParser {
	
	/**
	 * Takes in a JSON object (or part of a larger JSON object) and a Class that has 
	 * the fields to be filled out.
	 * 
	 * @param json - The JSON object to read from.
	 * @param cls - The class definition to be filled out.
	 * 
	 * @return Object - The fields from the given JSON Object will be assigned into a new instance of the class
	 * and this object will be returned.
	 * 
	 **/
	public static Object parseJSON(JSONObject json, Class<?> cls) throws JSONException, IllegalAccessException, InstantiationException
	{		
		// cls needs an accessible no-argument constructor; getFields sees only public fields,
		// inherited ones included.
		Object results = cls.newInstance();
		Field[] fields = cls.getFields();
		
		//Go through each field checking we have the correct JSON association.
		//If we do, assign it and move on.
		for(Field curField : fields)
		{
			String fieldName = curField.getName();
			JSONField annotation = curField.getAnnotation(JSONField.class);
			
			if(annotation != null)
			{
				// Element types must be reference types such as Integer, not int, because the new
				// array is cast to Object[].
				if(curField.getType().isArray())
				{
					//Are we optional, and there's no entry?
					if(annotation.optional() && !json.has(fieldName))
					{
						// An optional array with no key becomes null, not an empty array.
						curField.set(results, null);
						continue;
					}
					
					//It's assumed it's an array, so parse it.
					Class<?> arrayClass = curField.getType().getComponentType();
					
					//Get the array
					JSONArray jArray = json.getJSONArray(fieldName);
					
					// Length follows the JSON array, so [1,2,3] read into Integer[] gives a
					// three-element array.
					Object[] resultsArray = (Object [])Array.newInstance(arrayClass, jArray.length());	
					
					for(int arrayIndex = 0; arrayIndex < jArray.length(); arrayIndex++)
					{
						// Each element follows the same type rules as a single field.
						Array.set(resultsArray, arrayIndex, parseJSONArrayIndex(jArray, arrayClass, arrayIndex));
					}
					
					curField.set(results, resultsArray);
					
				}
				else //It's a regular field, so we can parse it normally
				{
					curField.set(results, parseJSONField(json, curField));
				}
			}
		}
		
		return results;
	}
	
	/**
	 * Only Boolean, Double, Integer, Long and String are read as values; any other type is read as
	 * a nested object and parsed recursively. A missing required key makes the get call throw
	 * JSONException, which aborts the whole parse.
	 */
	private static Object parseJSONField(JSONObject json, Field curField) throws JSONException, IllegalAccessException, InstantiationException{
		Object o = null;
		
		String fieldName = curField.getName();
		String fieldType = curField.getType().getName();
		
		JSONField annotation = curField.getAnnotation(JSONField.class);
		
		//If no associations, ignore it.
		if(annotation == null)
			return null;
		
		//Are we optional?
		if(annotation.optional() && !json.has(fieldName))
			return null;
		
		//Java primitives
		if(fieldType.equals("java.lang.Boolean"))
			o = json.getBoolean(fieldName);
		else if(fieldType.equals("java.lang.Double"))
			o = json.getDouble(fieldName);
		else if(fieldType.equals("java.lang.Integer"))
			o = json.getInt(fieldName);
		else if(fieldType.equals("java.lang.Long"))
			o = json.getLong(fieldName);
		else if(fieldType.equals("java.lang.String"))
			o = json.getString(fieldName);
		else
		{
			//It's an object
			JSONObject fieldObject = json.getJSONObject(fieldName);
			// The nested class must follow the same rules: public annotated fields and a
			// no-argument constructor.
			o = parseJSON(fieldObject, curField.getType());
		}
		
		return o;
	}
	
	/**
	 * Returns the object at JSONArray[index], as cast to baseType
	 * Can be Primitive, or an object.
	 * */
	private static Object parseJSONArrayIndex(JSONArray json, Class<?> baseType, int index) throws JSONException, IllegalAccessException, InstantiationException{
		Object o = null;
		// A JSON element of the wrong kind for baseType makes the get call throw JSONException.
		String baseTypeName = baseType.getName();
		
		//Java primitives
		if(baseTypeName.equals("java.lang.Boolean"))
			o = json.getBoolean(index);
		else if(baseTypeName.equals("java.lang.Double"))
			o = json.getDouble(index);
		else if(baseTypeName.equals("java.lang.Integer"))
			o = json.getInt(index);
		else if(baseTypeName.equals("java.lang.Long"))
			o = json.getLong(index);
		else if(baseTypeName.equals("java.lang.String"))
			o = json.getString(index);
		else
		{
			//It's an object
			JSONObject fieldObject = json.getJSONObject(index);
			o = parseJSON(fieldObject, baseType);
		}
		
		return o;
	}

	/**
	 * Takes in an object and converts it to a JSON Object. Requires our JSON annotation.
	 * */
	public static JSONObject toJSON(Object input) throws IllegalAccessException, JSONException, InstantiationException{
		// Inverse of parseJSON: only public JSONField fields are written, under their field names.
		JSONObject results = new JSONObject();
		
		//Go through each field checking we have a JSONField Annotation
		//If we do, assign it and move on.
		Class<?> inputClass = input.getClass();
		Field[] fields = inputClass.getFields();
		for(Field curField : fields)
		{
			String fieldName = curField.getName();
			JSONField annotation = curField.getAnnotation(JSONField.class);
			
			if(annotation != null)
			{
				if(curField.getType().isArray())
				{
					//Array field
					
					//Are we optional, and there's no entry?
					if(annotation.optional() && curField.get(input) == null)
						continue;
					
					//Create the new json array
					JSONArray jsonArray = new JSONArray();
					
					//Go through all elements of this.
					Object[] javaArray = (Object[])curField.get(input);
					for(Object curObject : javaArray)
					{
						// Each element is converted separately, so an array of nested objects
						// becomes an array of JSON objects.
						jsonArray.put(toJSONArrayIndex(curObject));
					}
					
					//Put this into our results;
					results.put(fieldName, jsonArray);
					
				}
				else //It's a regular field, so we can parse it normally
				{
					Object fieldResult = toJSONField(input, curField);
					// A null result leaves the key out instead of writing JSON null.
					if(fieldResult != null)
					{
						results.put(fieldName, fieldResult);
					}
				}
			}
		}
		
		return results;
	}
	
	/**
	 * Takes in an object and a field, and converts the field into a JSON value.
	 * 
	 * @param input - The object the Field is a part of
	 * @param curField - The field to be put into JSON
	 * */
	private static Object toJSONField(Object input, Field curField)
			throws IllegalAccessException, JSONException,
			InstantiationException {
		Object o = null;
		String fieldType = curField.getType().getName();
		
		JSONField annotation = curField.getAnnotation(JSONField.class);
		
		//If no associations, ignore it.
		if(annotation == null)
			return null;
		
		//Are we optional and not here?
		if(annotation.optional() && curField.get(input) == null)
			return null;
		
		//Are we a java primitive?
		if(fieldType.equals("java.lang.Boolean")	||
		   fieldType.equals("java.lang.Double")		||
		   fieldType.equals("java.lang.Integer")	||
		   fieldType.equals("java.lang.Long")		||
		   fieldType.equals("java.lang.String"))
		{
			// Wrapper and String values are returned as they are, because JSONObject.put stores
			// them directly.
			o = curField.get(input);
		}
		else
		{
			//Made up by the user. Try converting it to JSON
			Object fieldObject = curField.get(input);
			// Other types become a nested JSONObject through recursion.
			o = toJSON(fieldObject);
		}
		
		return o;
	}
	
	/**
	 * Given an element of a Java array, returns it unchanged if it is a Java primitive
	 * wrapper or String, otherwise converts it into a JSON object.
	 * */
	private static Object toJSONArrayIndex(Object curObject) throws JSONException, IllegalAccessException, InstantiationException{
		
		// The runtime class of the element is used, not the declared array type, so a subclass is
		// written with its own public fields.
		Class<?> baseType = curObject.getClass();
		String  baseTypeName = baseType.getName();
		
		//Java primitives
		if(baseTypeName.equals("java.lang.Boolean")	||
		   baseTypeName.equals("java.lang.Double")	||
		   baseTypeName.equals("java.lang.Integer")	||
		   baseTypeName.equals("java.lang.Long")	||
		   baseTypeName.equals("java.lang.String"))
		{
			return curObject;
		}
		else
		{
			//This was generated by the user, so try converting it.
			return toJSON(curObject);
		}
		
	}
}
