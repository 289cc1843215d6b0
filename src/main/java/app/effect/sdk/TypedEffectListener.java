/*
 * Lets a subclass declare its payload type once in its extends clause. Reflection reads that type
 * back so the effect manager can route values to it.
 */
package app.effect.sdk;

import java.lang.reflect.ParameterizedType;

public abstract class TypedEffectListener<T> {
	protected abstract void dispatch(T value, int timestamp);
	
	public Class<T> getGenericClass() {
		ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
		// The cast above assumes the direct superclass is parameterized.
		if (superClass.getActualTypeArguments().length > 0) {
			return (Class<T>) superClass.getActualTypeArguments()[0];
		} else {
			return null;
		}
	}
}
