/*
 * Supplies the current wall-clock time in milliseconds as a plain function.
 */
package app.syrato

object TimeMillisSource : Function0<Long> {
    override final fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
