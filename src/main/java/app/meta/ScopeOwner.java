/*
 * Declaration descriptor that also exposes the member scope it declares.
 */
package app.meta;

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

/**
 * Entities that declare scopes
 */
public interface ScopeOwner extends DeclarationDescriptor {
    MemberScope getScope();
}
