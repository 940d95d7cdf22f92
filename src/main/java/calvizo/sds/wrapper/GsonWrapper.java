/*
 * Converts between JSON text, JSON trees, maps and Java objects through two shared Gson instances
 * built once in the static initializer. Reading always uses the default instance; writing can
 * choose the instance that also writes null fields. Every conversion catches its failure, logs the
 * message only in debug builds and returns null, so callers must treat a null result as a failed
 * conversion. deserializeAsList builds a list type to pass to fromJson(String, Type) when the
 * target is a generic list.
 */
package calvizo.sds.wrapper;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import calvizo.core.util.ConfigUtil;

/**
 * GsonをWrapperするクラス
 *
 * */
public class GsonWrapper {

    /**
     * The default instance leaves fields whose value is null out of the output, while gsonWithNull
     * writes them as JSON null, for example {"name":null} instead of {}.
     */
    private static Gson            gson = null;
    private static Gson gsonWithNull = null;

    /** 初期化 */
    static {
        gson         = new Gson();
        gsonWithNull = new GsonBuilder().serializeNulls().create();
    }

    /**
     * JsonオブジェクトからBeanへ変換します。
     *
     * @param json Jsonオブジェクト
     * @param clazz 変換するオブジェクト
     * @return マッピングされたオブジェクト
     */
    public static <T> T fromJson( String json , Class<T> clazz ){
        try {
            // A malformed string raises JsonSyntaxException, which is logged in debug builds and
            // turned into the null returned below.
            return gson.fromJson(json, clazz);
        }catch(JsonSyntaxException e){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Jsonオブジェクトを変換します。
     *
     * @param json Jsonオブジェクト
     * @return マッピングされたオブジェクト
     */
    public static <T> T fromJson( String json , Type type ){
        try {
            // Taking a Type instead of a Class lets Gson keep generic element types, such as the
            // list type built by deserializeAsList.
            return gson.fromJson(json, type);
        }catch(JsonSyntaxException e){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }

    /**
     * MapからBeanへ変換します。
     *
     * @param map Map
     * @param clazz 変換するオブジェクト
     * @return マッピングされたオブジェクト
     */
    public static <T> T fromMap( Map<String, String> map, Class<T> clazz ){
        try{
            // The map is first turned into a JSON object tree and then bound to clazz, so the map
            // keys must match field names: {"name":"a"} fills the field name with "a".
            JsonElement json = gson.toJsonTree(map);
            return gson.fromJson(json, clazz);
        }catch(JsonSyntaxException e){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }

    /**
     * オブジェクトをJsonに変換します。
     *
     * @param target Jsonに変換するオブジェクト
     * @return Jsonに変換した文字列
     */
    public static String toJson( Object target ){
        try{
            return gson.toJson(target);
        }catch(JsonSyntaxException e){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }

    /**
     * オブジェクトを指定した型でJsonに変換します。generictypeを指定する場合に使います。
     *
     * @param target Jsonに変換するオブジェクト
     * @return Jsonに変換した文字列
     */
    public static String toJson( Object target, Type type ){
        try{
            // Passing the type makes Gson serialize by the declared generic type instead of the
            // object's runtime class.
            return gson.toJson(target, type);
        }catch(JsonSyntaxException e){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }

    /**
     * BeanをJsonに変換します。( nullも変換する)
     *
     * @param target Jsonに変換するオブジェクト
     * @return Jsonに変換した文字列
     */
    public static String toJsonWithNull( Object target, Type type ){
        try{
            return gsonWithNull.toJson(target, type);
        }catch(JsonSyntaxException e){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 指定したクラスを要素とするArrayListの型を返します。
     *
     * @param clazz Listの要素の型
     * @return ArrayListの型
     */
    public static <T> Type deserializeAsList( Class<T> clazz ){
        try{
            // For example deserializeAsList(Foo.class) yields ArrayList<Foo>, which fromJson(json,
            // type) then fills with Foo elements; the owner is null because ArrayList is a
            // top-level class.
            return $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        }catch( Exception e ){
            if (ConfigUtil.isDebug()) {
                Log.v("r2core", e.getMessage());
            }
        }
        return null;
    }
}
