/*
 * Wraps a Kotlin reflection ClassDescriptor as a card host and view factory, exposing the
 * descriptor and its default type, with equality and hashing that depend only on the wrapped
 * descriptor.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassDescriptorType(private val typeDescriptor: ClassDescriptor, root: ClassDescriptorType?): CardHost,
    CardViewFactory {
    private val descriptor = typeDescriptor
    /**
     * A null root makes this instance its own root.
     */
    private val root = root ?: this;
    final override fun getDescriptor(): ClassDescriptor {
        return typeDescriptor;
    }

    override fun getType(): SimpleType {
        return typeDescriptor.defaultType;
    }

    override fun equals(other: Any?): Boolean
    {
        return typeDescriptor == (other as? ClassDescriptorType)?.typeDescriptor;
    }

    override fun hashCode(): Int
    {
        return typeDescriptor.hashCode();
    }

    override fun toString(): String
    {
        return "Class{${getType()}}";
    }
}
