package app.meta;

import kotlin.reflect.jvm.internal.impl.descriptors.h0_2;

import scopes.MemberScope;

/**
 * Entities that declare scopes
 */
public interface ScopeOwner extends h0_2 {
    /**
     * Gives access to the members declared in this owner's scope.
     */
    MemberScope getScope();
}
