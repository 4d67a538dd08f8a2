/*
 * Serializes message objects to JSON with Gson and parses them back. Parsing builds a
 * ParameterizedType from the runtime class plus the generic arguments a subclass reports through
 * argTypes, so subclasses with generic fields can be read into their concrete types.
 */
package com.fennera.lz.tourlibrary.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class AbsMessage {
	public static final String TAG = AbsMessage.class.getName();

	/**
	 * 将消息对象转成Map表达
	 * 
	 * @return
	 */
	public Map<String, String> toMap() {
		return GsonUtil.jstr2Map(toJson());
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * 将消息对象转成字符串表达
	 * 
	 * @return
	 */
	public static String toJson(AbsMessage base) {
		return new Gson().toJson(base);
	}

	/**
	 * Returns a new object parsed from json rather than filling this one; this instance only
	 * supplies its class and argTypes, and a malformed string is logged and yields null.
	 */
	public AbsMessage fromJson(String json) {
		AbsMessage res = null;
		GsonBuilder b = new GsonBuilder();
		b.serializeNulls();

		Gson fg = b.create(); // ok for fromJson
		Type objectType = type(getClass(), argTypes());
		try {
			res =  fg.fromJson(json, objectType);
		}
		catch (JsonSyntaxException e){
			Log.e(TAG, e.getMessage());
		}
		return res;
	}
	/**
	 * Unlike the instance form, a JsonSyntaxException is not caught here and reaches the caller.
	 */
	public static Object fromJson(String json, Class c, Type ... args) {
		Gson fg = new Gson(); // ok for fromJson
		Type objectType = type(c, args);
		return fg.fromJson(json, objectType);
	}

	protected Type[] argTypes() {
		return new Type[0]; // 默认没有泛型
	}

	static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			// 返回表示此类型实际类型参数的 Type 对象的数组
			public Type[] getActualTypeArguments() {
				return args;
			}

			// 返回表示此类型实际所属的类型的 Type 对象
			public Type getOwnerType() {
				return null; // 一般为NULL
			}

			// 返回 Type 对象，表示声明此类型的类或接口
			public Type getRawType() {
				return raw;
			}
		};
	}
}
