/*
 * Json represents both JSON objects and arrays with two parallel lists: attrName holds keys and
 * attrValue holds the value at the same index, while arrays use attrValue alone and are marked by
 * ifArray. Parsing goes through JsonParser, whose resulting lists are adopted; writing goes
 * through JsonStringer via writeObjectTo or writeArrayTo. Typed getters find the first matching
 * key and convert the value's text, returning a default for a missing, empty or "null" value.
 * Adding keys never checks for duplicates, so merges can store a key twice and lookups then see
 * only the first.
 */
package com.quariro.json;

import com.quariro.exception.JsonException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 将JSON作为通用对象，进行解析和操作
 */
public class Json implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final Double NEGATIVE_ZERO = -0.0;
	/**
	 * Index i here pairs with index i of attrValue; any removal must touch both lists, as
	 * deleteAttr does.
	 */
	public List<String> attrName=new ArrayList<String>();
	public List<Object> attrValue=new ArrayList<Object>();
	/**
	 * Item methods do nothing unless this is true, and key methods are meant for the false case.
	 */
	public boolean ifArray=false;
	
	public int getLength(){//得到数组长度，不是数组时为-1
		if (ifArray==false){
			return -1;
	    }else{
	  		return attrValue.size();
	   	}
	}
	
	public List<String> getAllAttrName(){
		return attrName;
	}
  
	/**
	 * Appends every key of the other object even when this one already has it; getAttr then keeps
	 * returning the older value. Values are shared by reference, and an array argument adds
	 * nothing since its attrName is empty.
	 */
	public void mergeJson(Json json){
		List<String> allAttrName=json.getAllAttrName();
		int len=allAttrName.size();
		for(int i=0;i<len;i++){
			this.addValue(allAttrName.get(i), json.getAttr(allAttrName.get(i)));
		}
	}
	
	/**
	 * Copies only values that are not Json, so nested objects and arrays are left out.
	 */
	public void mergeJsonAttr(Json json){
		List<String> allAttrName=json.getAllAttrName();
		int len=allAttrName.size();
		for(int i=0;i<len;i++){
			if(!(json.getAttr(allAttrName.get(i)) instanceof Json)){
				this.addValue(allAttrName.get(i), json.getAttr(allAttrName.get(i)));		
			}
		}
	}
	
	public void mergeJsonArray(Json json){
		if(this.ifArray && json.ifArray){
			int len = json.getLength();
			for(int i=0;i<len;i++){
				this.addItem(json.getItem(i));
			}
		}
	}
	
	/**
	 * Does nothing when prepend is false. Inserting from the last item at index 0 keeps order:
	 * merging [a,b] into [x] gives [b,x] then [a,b,x].
	 */
	public void mergeJsonArray(Json json,boolean prepend){
		if(this.ifArray && json.ifArray && prepend){
			for(int i=json.getLength()-1;i>=0;i--){
				this.addItem(0, json.getItem(i));
			}
		}
	}
	
	public void mergeJson(Json json,String tag){
		this.addValue(tag,json);
	}
	
	/**
	 * Null or empty keys are dropped silently, leaving both lists unchanged.
	 */
	private void addValue(String key,Object value){
		if(key==null || key.equalsIgnoreCase("")){
			return;
		}
	    this.attrName.add(key);
	    if (value instanceof String){
		    this.attrValue.add(value.toString());
    	}else{
		    this.attrValue.add(value);
    	}
	}
	
	public Json(){
	  
	}

	public Json(boolean ifArray){
		this.ifArray=ifArray;
	}
	
	public Json(String s) throws JsonException {
		this(new JsonParser(s));
	}
  
  /**
   * Creates a new Json by reading the next value from the given parser.
   */
	public Json(JsonParser parser) throws JsonException {
		// If the parsed value is not a Json, such as a bare number, this instance stays an empty
		// object.
		Object o=parser.nextValue();
		if(o instanceof Json){
			this.attrName=((Json) o).attrName;
			this.attrValue=((Json) o).attrValue;
			this.ifArray=((Json) o).ifArray;
		}
	}
	
	public Object getAttr(String key){
		int p=attrName.indexOf(key);
		Object result=null;
		if(p>=0){
			result=attrValue.get(p);
	   }  
	   return result;
	}
  
	public byte[] getBytes(String key)
    {
		Object result=this.getAttr(key);
		if (result!=null){
			if (result instanceof byte[]){
				return (byte[])result;
			}else{
				// Uses the platform default charset for non-byte values.
				return result.toString().getBytes();
			}
		}else{
			return null;
		}
	}
  
	/**
	 * Boolean.valueOf is true only for "true" in any letter case; every other text gives false.
	 */
	public boolean getBoolean(String key){
		int p=attrName.indexOf(key);
		Object result=null;
		boolean r=false;
		if(p>=0){
			result=attrValue.get(p);
			if(hasValue(result)){
				r=Boolean.valueOf(result.toString());
			}
	    }
	   return r;
	}
  
	public int getInt(String key){
   	   int p=attrName.indexOf(key);
	   Object result=null;
	   int r=0;
	   if(p>=0){
		   result=attrValue.get(p);
		   if(hasValue(result)){
			   r=Integer.valueOf(result.toString());
		   }
	   }
	   return r;
	}
  
	public double getDouble(String key){
	   	   int p=attrName.indexOf(key);
		   Object result=null;
		   double r=0.0;
		   if(p>=0){
			   result=attrValue.get(p);
			   if(hasValue(result)){
				   r=Double.valueOf(result.toString());
			   }
		   }
		   return r;
		}
	/**
	 * Json.NULL prints as "null", so it counts as no value here.
	 */
	private boolean hasValue(Object result){
		return (result!=null&&!"".equals(result.toString())&&!"null".equals(result.toString()));
	}
  
   	public float getFloat(String key){
		   int p=attrName.indexOf(key);
		   Object result=null;
		   float r=0;
		   if(p>=0){
			   result=attrValue.get(p);
			   if(hasValue(result)){
				   r=Float.valueOf(result.toString());
			   }
		   }
		   return r;
		}
   	
  public String getString(String key){
   	   int p=attrName.indexOf(key);
	   Object result=null;
	   String i="";
	   if(p>=0){
		   result=attrValue.get(p);
		   if(hasValue(result)){
			   i=result.toString();
		   }
	   }  
	   return i;
	}
  
  /**
   * Each byte is masked with 0xFF to avoid sign extension and padded to two digits, e.g. byte -1
   * gives "ff" and 10 gives "0a"; no bytes give "".
   */
  public String getHexStr(String key){
		Object result=this.getAttr(key);
		if (result!=null){
			  String stmp="";
			  String hs="";
			  byte[] b=null;
			  if (result instanceof byte[]){
			    b=(byte[])result;
			  }else{
				  b=result.toString().getBytes();
			  }
		       int n=0;
		       for (n=0;n<b.length;n++){
		          stmp=Integer.toHexString(b[n] & 0XFF);
		          if (stmp.length()==1){
		            hs=hs+"0"+stmp;
		          }else{
		            hs=hs+stmp;
		          }
		       }
		       return hs;
		}else{
			return null;
		}
	  }
  
	/**
	 * Any stored value that is not a Json, including Json.NULL, makes the cast throw
	 * ClassCastException.
	 */
	public Json getJson(String key){
		int p=attrName.indexOf(key);
		Object result=null;
		Json json=null;
		if(p>=0){
			result=attrValue.get(p);
			if(result!=null&&!"".equals(result)){
			    json= (Json) result;
			}
		}
		return json;
	}
	  
	public void deleteAttr(String key){
	    int p=attrName.indexOf(key);
	    if(p>=0){
	      attrName.remove(p);
	      attrValue.remove(p);
	    }
	}
	
	/**
	 * An index outside 0..size throws IndexOutOfBoundsException from List.add.
	 */
	public void addItem(int i,Object object){
		if(ifArray ){
			this.attrValue.add(i, object);
		}
	}
	
	public void addItem(Object object){
		if(ifArray ){
			this.attrValue.add(object);
		}
	}
	  
	public void deleteItem(int i){//数组项目从0开始，删除项目后后面的元素会自动前移一位
	    if(ifArray && i>=0 && i<attrValue.size()){
	      this.attrValue.remove(i);
	    }
	}
	  
	/**
	 * Removes only the first equal element; an int argument selects the index overload instead.
	 */
	public void deleteItem(Object o){
		if(ifArray ){
			attrValue.remove(o);
		}
	}
	  
	public void replaceItem(int i,Object json){
	    if(ifArray && i>=0 && i<attrValue.size()){
	      this.attrValue.remove(i);
	      this.attrValue.add(i, json);
	    }
	}
	
	public Object getItem(int i){
	    if(ifArray && i>=0 && i<attrValue.size()){
	      return this.attrValue.get(i);
	    }else{
	      return null;
	    }
	}
	
	 /**
	  * An existing key keeps its position and only its value changes; new keys go to the end.
	  */
	 public void  setAttr(String key,Object value){
		    int p=attrName.indexOf(key);
		    if(p>=0){
		      this.attrValue.set(p,value);
		    }else{
		      this.addValue(key, value);
		    }
	  }
	
	public boolean ifEmpty(){
		return attrValue.size()==0;
	}
  
	static class Null implements Serializable {
		@Override
		public boolean equals(Object o)
		{
			// Also equal to null, so a comparison with null reports true.
			return o == this || o == null;
		}

		@Override
		public String toString()
		{
			return "null";
		}
	}

	public static final Object NULL = new Null();

	@Override
	public String toString()
	{
		try {
			JsonStringer stringer = new JsonStringer();
			if(ifArray){
				writeArrayTo(stringer);
			}else{
				writeObjectTo(stringer);
			}
			return stringer.toString();
		} catch (JsonException e) {
			// Writing failures give null rather than an exception; toString(int) throws instead.
			return null;
		}
	}
	
	public String toString(int indentSpaces) throws JsonException
	{
		JsonStringer stringer = new JsonStringer(indentSpaces);
		if(ifArray){
			writeArrayTo(stringer);
		}else{
			writeObjectTo(stringer);
		}
		return stringer.toString();
	}
	  
	/**
	 * Assumes both lists have the same length, since values are fetched by the key's position.
	 */
	void writeObjectTo(JsonStringer stringer) throws JsonException
	{
		stringer.object();
		int i=0;
		for (String key : attrName) {
			stringer.key(key).value(attrValue.get(i));
			i++;
		}
		stringer.endObject();
	}
	
	void writeArrayTo(JsonStringer stringer) throws JsonException
	{
		stringer.array();
		for (Object value : attrValue) {
			stringer.value(value);
		}
		stringer.endArray();
	}
	
	/**
	 * Whole numbers lose their fraction: 3.0 gives "3", 2.5 gives "2.5", Double -0.0 gives "-0"; a
	 * Float -0.0f is not equal to the Double constant and gives "0".
	 */
	public static String numberToString(Number number) throws JsonException
	{
		if (number == null) {
			throw new JsonException("Number must be non-null");
		}

		double doubleValue = number.doubleValue();
		checkDouble(doubleValue);

		// negative zero is written as "-0" instead of "-0.0"
		if (number.equals(NEGATIVE_ZERO)) {
			return "-0";
		}

		long longValue = number.longValue();
		// Values beyond long range fail this test, e.g. 1e20 has longValue Long.MAX_VALUE, so it
		// falls through to "1.0E20".
		if (doubleValue == longValue) {
			return Long.toString(longValue);
		}

		return number.toString();
	}

	/**
	 * Returns its argument so it can be used inline where a checked value is needed.
	 */
	static double checkDouble(double d) throws JsonException
	{
		if (Double.isInfinite(d) || Double.isNaN(d)) {
			throw new JsonException("Forbidden numeric value: " + d);
		}
		return d;
	}
}
