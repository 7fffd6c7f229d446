/*
 * Collects a descriptor's elements in four parallel lists indexed by element position.
 */
package serial.descriptor

class DescriptorBuilder(val serialName: String) {
   val elementNames: MutableList<String> = ArrayList<String>()
   private val elementNameSet: MutableSet<String> = HashSet<String>()
   val elementDescriptors: MutableList<SerialDescriptor> = ArrayList<SerialDescriptor>()
   val elementAnnotations: MutableList<List<Annotation>> = ArrayList<List<Annotation>>()
   val elementOptionality: MutableList<Boolean> = ArrayList<Boolean>()

   fun addElement(name: String, descriptor: SerialDescriptor) {
      // Duplicates are rejected before any list changes, so the lists stay the same length and
      // index i means the same element in each. A repeated name throws IllegalArgumentException.
      // New elements start with no annotations and not optional.
      if (!this.elementNameSet.add(name)) {
         val message = "Element with name '" + name + "' is already registered in " + this.serialName
         throw IllegalArgumentException(message.toString())
      } else {
         this.elementNames.add(name)
         this.elementDescriptors.add(descriptor)
         this.elementAnnotations.add(emptyList())
         this.elementOptionality.add(false)
      }
   }
}
