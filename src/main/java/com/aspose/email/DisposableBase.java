package com.aspose.email;

import com.aspose.email.system.IDisposable;

// Base class for disposable objects.
abstract class DisposableBase implements IDisposable {
}
