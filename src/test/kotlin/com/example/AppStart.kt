/*
 * Launches MainActivity under Robolectric with native graphics and waits for it to settle. It
 * skips the onboarding when it shows, prints every text and editable field on the screen, and
 * writes a PNG screenshot. The activity is looked up by name, so this class compiles without
 * MainActivity and, in that case, fails with a message.
 */
package com.example

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (README): launches MainActivity, lets it settle, prints the texts on
 * the screen and writes target/app-start.png. Run by name only: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowWindowCapture::class])
class AppStart {
    /**
     * An empty rule, because ActivityScenario launches the activity and the rule only queries its
     * tree.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // Class.forName throws ClassNotFoundException when the class is absent, and that is turned
        // into an error with a readable message.
        val main = try {
            @Suppress("UNCHECKED_CAST")
            Class.forName("com.example.MainActivity") as Class<Activity>
        } catch (e: ClassNotFoundException) {
            error("MainActivity is not in the build yet (README, \"Left out of the build\")")
        }
        ActivityScenario.launch(main).use {
            rule.waitForIdle()
            // A real three-second pause for work that runs outside the compose clock. The compose
            // clock is then moved on five seconds for delays and animations that it drives.
            Thread.sleep(3000)
            rule.mainClock.advanceTimeBy(5000)
            rule.waitForIdle()
            // A first start shows the onboarding; its Skip leads on to the sign-in screen.
            if (rule.onAllNodesWithTag("onboarding_skip").fetchSemanticsNodes().isNotEmpty()) {
                rule.onNodeWithTag("onboarding_skip").performClick()
                rule.waitForIdle()
            }
            // The unmerged tree keeps each child node, so texts merged into a parent are still
            // printed one by one.
            val root = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
            println("---- texts on the screen ----")
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[field] $it") }
                node.children.forEach { walk(it) }
            }
            walk(root)
            val png = File("target/app-start.png")
            png.outputStream().use {
                // PNG is lossless, so the quality value 100 is ignored; the path is relative to
                // the working directory.
                rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("---- screenshot: ${png.absolutePath} ----")
        }
    }
}
