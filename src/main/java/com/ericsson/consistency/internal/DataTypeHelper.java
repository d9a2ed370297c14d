/*
 * Turns classes and beans into sorted trees of AttributeInfo nodes by reflection.
 * toDataTypeDefinition describes a class's shape, and toGenericDataType fills the same shape with
 * values read through public getters. getGetterFor finds those getters by the get or is prefix,
 * and getValueFor flattens their results into lists. isSimpleType and isMultivalueType decide
 * whether a field is a leaf or is recursed into, and both walks climb the superclass chain up to
 * Object.
 */
package com.ericsson.consistency.internal;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class DataTypeHelper {

    /**
     * Every field walk here skips this field name, along with all static fields.
     */
    private static final String SERIALVERSIONUID = "serialVersionUID";

    /**
     * Builds a name-sorted tree of the class's instance fields; non-simple, non-collection fields
     * recurse into their own type, except a field of the class's own type, which gets no child.
     */
    public static SortedMap<String, AttributeInfo> toDataTypeDefinition(final Class<?> czz){
        
        // getDeclaredFields returns this class's own fields of any visibility but not inherited
        // ones; those come from the superclass step below.
        Field[] filed = czz.getDeclaredFields();
        
        SortedMap<String, AttributeInfo> map = new TreeMap<String, AttributeInfo>();
        
        for (Field field : filed) {
            
            // The serial UID and other static fields are not data attributes.
            if(field.getName().equals(SERIALVERSIONUID) || Modifier.isStatic(field.getModifiers())){
                continue;
            }
            AttributeInfo aInfo = null;
            // Leaf fields get an AttributeInfo with neither values nor child, because only the
            // structure is being described.
            if(isSimpleType(field.getType())){
                aInfo = new AttributeInfo();
            }else if(isMultivalueType(field.getType())){
                aInfo = new AttributeInfo();
            }else if(field.getType().equals(czz)){
                // A field of the class's own type gets no child, or the recursion would not end.
                aInfo = new AttributeInfo();
            }else{
                
                // Recursion descends into the field's declared type; a Map field is not a
                // Collection, so it is described here by recursing as well.
                SortedMap<String, AttributeInfo> childMap = toDataTypeDefinition(field.getType());
                
                aInfo = new AttributeInfo();
                aInfo.setChild(childMap);
            }
            
            map.put(field.getName(), aInfo);
        }
        
        // Superclass entries are merged after the class's own fields, so on a name clash putAll
        // lets the superclass entry replace the subclass one; a field "id" declared in both ends
        // up with the superclass's AttributeInfo.
        Class<?> superclass = czz.getSuperclass();
        if(superclass != null && !superclass.equals(Object.class)){
            SortedMap<String, AttributeInfo> map2 = toDataTypeDefinition(czz.getSuperclass());
            map.putAll(map2);
        }
        
        return map;
    }

    /**
     * Calls obj.getClass() first, so obj must not be null; the walk starts at the object's runtime
     * class.
     */
    public static SortedMap<String, AttributeInfo> toGenericDataType(final Object obj) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        
        return toGenericDataType(obj, obj.getClass());
    }

    /**
     * The same obj is passed on while czz climbs the hierarchy, so inherited fields are read
     * through public getters resolved on obj's runtime class.
     */
    private static SortedMap<String, AttributeInfo> toGenericDataType(final Object obj, final Class<?> czz) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        
        Field[] filed = czz.getDeclaredFields();
        
        SortedMap<String, AttributeInfo> map = new TreeMap<String, AttributeInfo>();
        
        for (Field field : filed) {
            
            if(field.getName().equals(SERIALVERSIONUID) || Modifier.isStatic(field.getModifiers())){
                continue;
            }
            AttributeInfo aInfo = null;
            if(isSimpleType(field.getType())){
                aInfo = new AttributeInfo();
                // Needs a public no-argument get or is getter for the field; otherwise
                // NoSuchMethodException ends the whole walk.
                aInfo.setValues(getValueFor(field.getName(), obj));
            }else if(isMultivalueType(field.getType())){
                aInfo = new AttributeInfo();
                aInfo.setValues(getValueFor(field.getName(), obj));
            }else{
                
                // Complex fields carry only the structure of the field's declared type, not the
                // values of the object it holds.
                SortedMap<String, AttributeInfo> childMap = toDataTypeDefinition(field.getType());
                
                aInfo = new AttributeInfo();
                aInfo.setChild(childMap);
            }
            
            map.put(field.getName(), aInfo);
        }
        
        Class<?> superclass = czz.getSuperclass();
        if(superclass != null && !superclass.equals(Object.class)){
            SortedMap<String, AttributeInfo> map2 = toGenericDataType(obj, superclass);
            map.putAll(map2);
        }
        
        return map;
    }
    
    /**
     * Only instance fields declared on clazz itself are listed, not inherited ones, sorted by name.
     */
    public static String[] getAttributeNames(final Class<?> clazz){
    
        Field[] filed = clazz.getDeclaredFields();
        
        SortedSet<String> list = new TreeSet<String>();
        
        for (Field field : filed) {
            
            if(field.getName().equals(SERIALVERSIONUID) || Modifier.isStatic(field.getModifiers())){
                continue;
            }
            list.add(field.getName());
        }
        
        // Names come out in ascending String order, so fields "b" and "a" give ["a", "b"].
        return list.toArray(new String[list.size()]);
    }

    /**
     * Normalises any getter result into a list: arrays and other collections are expanded, and a
     * List is returned as is, not copied.
     */
    public static List<?> getValueFor(final String fieldName, final Object bean) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        
       
        Class<?> beanClazz = bean.getClass();
        Method getMethod = getGetterFor(fieldName, beanClazz);
       
        List<Object> values = new ArrayList<Object>();
        
        // Passing null as the argument array invokes a no-argument method; exceptions thrown by
        // the getter arrive wrapped in InvocationTargetException.
        Object value = getMethod.invoke(bean,(Object[])null); 
        
        if(value instanceof String[]){
            String[] valueArray = (String[])value;
            for (String string : valueArray) {
                values.add(string);
            }
        }else if(value instanceof List<?>){
            values = (List<Object>)value;
        }else if(value instanceof Integer[]){
            
            Integer[] valueArray = (Integer[])value;
            for (Integer integer : valueArray) {
                values.add(integer);
            }
            
        }else if(value instanceof Collection<?>){
            values.addAll((Collection<?>)value);
        }else if(value != null && value.getClass().isArray()){
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        }else{
            // Other types and null become a single-element list.
            values.add(value);
        }
        
        //TODO add more types here 
        
        return values;
    }

    
    /**
     * Tries the get prefix first and falls back to is, so for field "active" getActive wins over
     * isActive; getMethod sees only public methods, inherited ones included.
     */
    public static Method getGetterFor(final String fieldName, final Class<?> beanClazz) throws NoSuchMethodException{
        
        String methodSuffix = changeFirstCharToUpperCase(fieldName);
        Method getMethod = null;
        try{
            getMethod = beanClazz.getMethod("get" + methodSuffix, (Class<?>[])null);
        }catch(NoSuchMethodException e){
            try{
                getMethod = beanClazz.getMethod("is" + methodSuffix, (Class<?>[])null);
            }catch(NoSuchMethodException e1){
                // The new exception names the field instead of the last method that was tried.
                throw new NoSuchMethodException(
                        "Cannot find getter method for field " + fieldName);
            }
            
        }
        
        return getMethod;
    }

    
    /**
     * Only a lowercase first character is changed: "nrOfPosts" gives "NrOfPosts" and "URL" stays
     * "URL"; an empty string throws StringIndexOutOfBoundsException at charAt(0).
     */
    public static String changeFirstCharToUpperCase(final String aString){
        
        String result = aString;
        if(Character.isLowerCase(aString.charAt(0))){
            result = aString.substring(0, 1).toUpperCase() + aString.substring(1);
        }
        return result;
    }

    
    /**
     * Covers String plus each primitive and its wrapper, byte and char included; every other type
     * is not a leaf.
     */
    public static boolean isSimpleType(final Class<?> clz){
        
        boolean result = false;
        
        if(clz.equals(String.class) || clz.equals(Integer.class) || clz.equals(int.class) 
                || clz.equals(Boolean.class) || clz.equals(boolean.class) 
                || clz.equals(Long.class) || clz.equals(long.class) 
                || clz.equals(Double.class) || clz.equals(double.class)
                || clz.equals(Float.class) || clz.equals(float.class)
                || clz.equals(Byte.class) || clz.equals(byte.class)
                || clz.equals(Short.class) || clz.equals(short.class)
                || clz.equals(Character.class) || clz.equals(char.class)){
            result = true;
        }
        return result;
    }
    
    /**
     * Arrays are matched by exact class, so only the listed element types count, while any
     * Collection implementation matches through isAssignableFrom; a byte[] or char[] field is
     * therefore not multivalued and goes to the complex branch.
     */
    public static boolean isMultivalueType(final Class<?> clz){
        
        boolean result = false;
        
        if(clz.equals(String[].class) || clz.equals(Integer[].class) || clz.equals(int[].class) 
                || clz.equals(Boolean[].class) || clz.equals(boolean[].class) 
                || clz.equals(Long[].class) || clz.equals(long[].class) 
                || clz.equals(Double[].class) || clz.equals(double[].class)
                || clz.equals(Float[].class) || clz.equals(float[].class)
                || clz.equals(Short[].class) || clz.equals(short[].class)
                || Collection.class.isAssignableFrom(clz)){
            result = true;
        }
        return result;
    }
}
