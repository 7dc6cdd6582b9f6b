package com.aspose.email.system.collections.generic;

import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.IEnumerator;

/**
 * Walks a sequence of objects; reset goes back to the start, dispose ends the walk.
 *
 * @param <T> the type of the objects
 */
public interface IGenericEnumerator<T> extends IEnumerator<T>, IDisposable
{
}
