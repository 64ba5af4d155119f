/*
 * An annotation holder that also reports whether it is external.
 */
package descriptors

import annotations.AnnotationHolder

interface FlaggedDescriptor : AnnotationHolder {

    val isExternal: Boolean
}
