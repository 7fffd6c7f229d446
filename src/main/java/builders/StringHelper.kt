package builders

/** Joins the parts of a name after what the builder holds. */
object StringHelper {
    @JvmStatic
    fun buildName(builder: StringBuilder, first: Any?, second: Any?): String =
        builder.append(first).append(second).toString()

    @JvmStatic
    fun joinParts(builder: StringBuilder, first: Any?, second: Any?, third: Any?): String =
        builder.append(first).append(second).append(third).toString()
}
