/*
 * Edits the signed-in guest's name on the profile screen and checks it on the server. The first
 * host is used only to sign in. The second host shows the profile, whose edit button opens a name
 * field. A three-letter name must show the minimum-length error before a valid name is saved. The
 * test then waits for the local user to carry the new name and reads the profile back through
 * getPlayerProfile.
 */
package com.selrivio.sdk.client.league

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.PlayerProfile
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The profile screen saves an edited name through the server's editProfile. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {

    /**
     * An empty rule finds the Compose content of the hosts the test builds.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun editedNameIsSavedOnTheServer() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val uid = guestSignIn(openSdkHost(UserClient.getProfileIntent(app)).get())
        openSdkHost(UserClient.getProfileIntent(app))
        val edit = hasContentDescription("Edit profile")
        // The test waits up to 10 s for the edit button, then clicks the first of any matching
        // nodes.
        compose.waitUntil(10_000) { compose.onAllNodes(edit).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(edit).onFirst().performClick()
        // onNode requires a single match, so the name field must be the only editable text on
        // screen.
        val name = compose.onNode(hasSetTextAction())
        // shorter than the minimum length: the rule's error shows
        name.performTextReplacement("abc")
        compose.waitForText("minimum length", substring = true)
        name.performTextReplacement("Riverstone7")
        compose.onNode(hasText("Save")).performClick()
        // The local user is polled until the save has updated its name.
        settle { SelriVioSDK.getInstance().getUser()!!.playerName == "Riverstone7" }
        assertEquals("Riverstone7", SelriVioSDK.getInstance().getUser()!!.playerName)

        var served: PlayerProfile? = null
        UserClient.getPlayerProfile(uid, SelriVioSDK.getInstance().client.defaultGameVariant(), object : UserClient.PlayerProfileCallback {
            override fun onSuccess(profile: PlayerProfile) { served = profile }
            // A failure answer throws, so it fails the test.
            override fun onFailure(message: String) = throw AssertionError(message)
        })
        settle { served != null }
        // The served profile's pn carries the name as the server stored it.
        assertEquals("Riverstone7", served!!.pn)
    }
}
