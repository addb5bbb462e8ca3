// Stand-in for Google's User Messaging Platform FormError (the SDK can't be had here).
package com.google.android.ump;

public class FormError {
}
