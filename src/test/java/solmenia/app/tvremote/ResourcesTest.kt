/*
 * Loads the app under Robolectric and checks that the manifest's application class, app name and
 * launcher activity resolve, and that every view id kept as a key in the SparseIntArray tables of
 * the listed binding classes is declared in a res/values/public_*.xml file.
 */
package solmenia.app.tvremote

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import android.util.SparseIntArray
import app.binding.ButtonLabelBinding
import app.binding.RemoteControlLayoutBinding2
import app.binding.RemoteControlPanelBinding
import app.binding.RemoteSetupBinding
import app.binding.SearchBoxBinding
import app.binding.SettingsItemBinding
import app.binding.TabLanguageBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The manifest and the resources that aapt built load under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun manifestAndResourcesLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("solmenia.app.tvremote.application.RemoteApplication", context.javaClass.name)
        assertEquals("TV Remote", context.getString(R.string.app_name))
        // Resolves the package's launcher activity; the null-safe chain turns a missing launcher
        // into a failed comparison with null rather than a crash.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals("solmenia.app.tvremote.ui.activity.MainActivity", launcher?.component?.className)
    }

    /** Each view number that a first-commit binding looks up by number is an id that public_*.xml gives that number. */
    @Test
    fun bindingViewNumbersAreDeclared() {
        // The path is relative to the working directory, and each id="0x10" attribute becomes 16;
        // if the directory is absent, listFiles returns null and the !! fails the test.
        val declared = File("../../src/main/res/values").listFiles { f -> f.name.startsWith("public_") }!!
            .flatMap { Regex("""type="id" name="\w+" id="0x(\w+)"""").findAll(it.readText()).map { m -> m.groupValues[1].toInt(16) }.toList() }
        val bindings = listOf(
            ButtonLabelBinding::class, RemoteControlLayoutBinding2::class, RemoteControlPanelBinding::class, RemoteSetupBinding::class,
            SearchBoxBinding::class, SettingsItemBinding::class, TabLanguageBinding::class
        )
        // field.get(null) reads static fields only; each key missing from the declared ids becomes
        // text such as "SearchBoxBinding 0x10", so the assertion below names every missing id at
        // once.
        val undeclared = bindings.flatMap { binding ->
            binding.java.declaredFields.filter { it.type == SparseIntArray::class.java }.flatMap { field ->
                val ids = field.get(null) as SparseIntArray
                (0 until ids.size()).map { ids.keyAt(it) }.filter { it !in declared }
                    .map { "${binding.simpleName} 0x${Integer.toHexString(it)}" }
            }
        }
        assertEquals(emptyList<String>(), undeclared)
    }
}
