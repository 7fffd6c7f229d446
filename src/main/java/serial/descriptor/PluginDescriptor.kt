/*
 * A serial descriptor built from a DescriptorBuilder's parallel lists. They are turned at
 * construction into arrays plus a name-to-index map for lookups. Equality and the lazily cached
 * hash use only the serial name, the type parameter descriptors and each element's serial name and
 * kind, so element names, annotations and optionality do not affect them. toString lists each
 * element as its name and its descriptor's serial name.
 */
package serial.descriptor

import i1.SerialKind
import l7.CachedNames
import l7.N_2

/**
 * elementsCount is passed separately from the builder. equals, hashCode and toString index the
 * arrays up to it, so it must not exceed the number of elements added.
 */
class PluginDescriptor(
   override val serialName: String,
   override val kind: SerialKind,
   override val elementsCount: Int,
   typeParameters: List<SerialDescriptor>,
   builder: DescriptorBuilder
) : SerialDescriptor,
   CachedNames {

   override val serialNames: Set<String> = builder.elementNames.toHashSet()

   private val elementNames: Array<String> = builder.elementNames.toTypedArray()
   private val elementDescriptors: Array<SerialDescriptor> = N_2.c(builder.elementDescriptors)
   private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
   private val elementOptionality: BooleanArray = builder.elementOptionality.toBooleanArray()
   /**
    * Names are unique because the builder rejects duplicates, so each name maps to exactly one
    * index.
    */
   private val elementIndices: Map<String, Int> =
      this.elementNames.withIndex().map { it.value to it.index }.toMap()
   private val typeParameterDescriptors: Array<SerialDescriptor> = N_2.c(typeParameters)

   /**
    * Descriptors of this class carry no class-level annotations and are never inline or nullable.
    */
   override val annotations: List<Annotation>
      get() = emptyList()

   override val isInline: Boolean
      get() = false

   override val isNullable: Boolean
      get() = false

   // Computed once from the same parts that equals() compares
   private val hashCodeValue: Int by lazy {
      var result = this.serialName.hashCode()
      result = 31 * result + this.typeParameterDescriptors.contentHashCode()
      // With no elements, the hash is 31 * serialName.hashCode() plus the type parameters' content
      // hash.
      for (index in 0 until this.elementsCount) {
         result = 31 * result + this.elementDescriptors[index].serialName.hashCode()
         result = 31 * result + this.elementDescriptors[index].kind.hashCode()
      }
      result
   }

   override fun equals(other: Any?): Boolean {
      if (this !== other) {
         if (other !is PluginDescriptor) {
            return false
         } else if (!(this.serialName == other.serialName)) {
            return false
         } else if (!java.util.Arrays.equals(
                  this.typeParameterDescriptors,
                  other.typeParameterDescriptors
               )
         ) {
            return false
         } else if (this.elementsCount != other.elementsCount) {
            return false
         } else {
            val count: Int = this.elementsCount
            // Element descriptors are compared only by serial name and kind, not with equals, so
            // the comparison does not descend into nested descriptors' elements.
            if (count > 0) {
               var index: Int = 0

               while (true) {
                  if (this.getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName) {
                     return false
                  }

                  if (this.getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) {
                     return false
                  }

                  index++
                  if (index >= count) {
                     break
                  }
               }
            }

            return true
         }
      } else {
         return true
      }
   }

   override fun getElementAnnotations(index: Int): List<Annotation> {
      return this.elementAnnotations[index]
   }

   override fun getElementDescriptor(index: Int): SerialDescriptor {
      return this.elementDescriptors[index]
   }

   override fun getElementIndex(name: String): Int {
      val index: Int? = this.elementIndices[name]
      // A name with no element gives -3 rather than throwing.
      return if (index != null) index else -3
   }

   override fun getElementName(index: Int): String {
      return this.elementNames[index]
   }

   override fun hashCode(): Int {
      return this.hashCodeValue
   }

   override fun isElementOptional(index: Int): Boolean {
      return this.elementOptionality[index]
   }

   /**
    * For serial name "Point" with elements x and y whose descriptors are named "Int", this gives
    * "Point(x: Int, y: Int)".
    */
   override fun toString(): String {
      return (0 until this.elementsCount).joinToString(
         ", ",
         this.serialName + '(',
         ")"
      ) { index ->
         this.getElementName(index) + ": " + this.getElementDescriptor(index).serialName
      }
   }
}
