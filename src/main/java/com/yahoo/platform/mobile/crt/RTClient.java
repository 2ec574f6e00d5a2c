/*
 * Concrete RTComponent with no behavior of its own; DispatchTask keeps a field of this type.
 */
package com.yahoo.platform.mobile.crt;

public final class RTClient extends RTComponent
{
}
