/*
 * OkGo callback that turns the raw HTTP body into an object of its resolved type argument with
 * fastjson. The type is found once, at construction, from the concrete subclass's generic
 * superclass.
 */
package com.hr.lib.http;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Type dataType;

    public JsonCallback() {
        this.dataType = resolveDataType(getClass());
    }

    /**
     * For OkCallback, which extends JsonCallback<ResponseBody>, this returns ResponseBody; an
     * unparameterized superclass gives null.
     */
    private Type resolveDataType(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        if (superClass instanceof Class) {
            return null;
        }

        ParameterizedType parameterized = (ParameterizedType) superClass;
        return parameterized.getActualTypeArguments()[0];
    }

    @Override
    public T convertResponse(Response response) throws IOException {
        Object data = JSON.parseObject(response.body().string(), dataType);
        response.close();
        return (T) data;
    }
}
