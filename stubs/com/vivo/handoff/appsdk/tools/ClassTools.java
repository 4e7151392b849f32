// Stand-in for the hand-off SDK's reflection helper (com.vivo.handoff.appsdk.tools): the class given as
// a type argument of an object's generic interface.
package com.vivo.handoff.appsdk.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ClassTools {
    public static Class getInterfaceT(Object object, int index) {
        for (Type type : object.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (argument instanceof Class) {
                    return (Class) argument;
                }
            }
        }
        return Object.class;
    }
}
