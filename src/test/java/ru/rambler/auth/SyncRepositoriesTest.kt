/*
 * Repeats the session, profile, phone and avatar scenarios through the blocking
 * RamblerAuthSdk.SyncRepository, with a fresh IdServiceStub and a second account's web session for
 * each test. Calls return their results directly. Only the session-copy checks are wrapped in
 * runBlocking. The stub's own state (copy status, session owner, SMS codes) is read afterwards to
 * confirm what the calls changed.
 */
package ru.rambler.auth

import android.app.Application
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.rambler.auth.AuthSdkStandIn.assertApiError
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.request.EditProfileRequest
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.data.models.request.session_copy.CopySessionStatus
import ru.rambler.auth.data.models.response.profile.ProfileGender
import ru.rambler.auth.stub.IdServiceStub

/** A12: the jobs of A7-A11 through the blocking RamblerAuthSdk.SyncRepository, on Bob's session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncRepositoriesTest {

    private lateinit var stub: IdServiceStub
    private lateinit var rsid: String
    private val session get() = RamblerAuthSdk.SyncRepository.session
    private val profile get() = RamblerAuthSdk.SyncRepository.profile
    private val avatar get() = RamblerAuthSdk.SyncRepository.avatar

    @Before
    fun setUp() {
        stub = AuthSdkStandIn.start()
        rsid = stub.createWebSession("bob@example.org", "bob-password")
    }

    @After
    fun tearDown() = stub.close()

    @Test
    fun `sessions are prolonged, copied to other devices and destroyed`() {
        assertEquals(2_592_000L, session.prolongateSession(rsid))
        runBlocking {
            assertEquals("id.rambler.ru", session.sessionCopyInfo(rsid, "copy-request-2").domain)
            session.sessionCopyCreateAuthToken(rsid, "copy-request-2", CopySessionStatus.ACCEPTED)
            // An unknown copy request id fails with -4.
            assertApiError("-4") { session.sessionCopyInfo(rsid, "copy-request-9") }
        }
        assertEquals("accepted", stub.sessionCopyStatus("copy-request-2"))

        session.destroySession(rsid)
        assertNull(stub.sessionAccount(rsid))
        // After destroySession the session has no owner, and prolonging it fails with -2.
        assertApiError("-2") { session.prolongateSession(rsid) }
    }

    @Test
    fun `the profile is edited and read, social profiles attached and detached`() {
        profile.editProfile(EditProfileRequest(rsid, lastName = "Petrovsky", gender = ProfileGender.MALE))
        // The display name joins the stored first name with the edited last name.
        assertEquals("Bob Petrovsky", profile.getProfile(ProfileRequest(rsid)).display?.displayName)
        // Edits with an empty session id fail with -2, just as reads do.
        assertApiError("-2") { profile.editProfile(EditProfileRequest("", firstName = "Robert")) }

        assertEquals("ok-1002", profile.attachSocialProfile(rsid, "ok-token-alice", SocialMediaProvider.OK).linkedAccount?.id)
        assertEquals("bank-4001", profile.attachSberSocialProfile(rsid, "bank-code-2", "nonce").linkedAccount?.id)
        // The same bank code can't be used twice, so the second attach fails with -3.
        assertApiError("-3") { profile.attachSberSocialProfile(rsid, "bank-code-2", "nonce") }
        // The account starts with the google profile g-2001, and detaching it and the OK profile
        // leaves only the bank one.
        profile.detachSocialProfile(rsid, "g-2001", SocialMediaProvider.GOOGLE)
        profile.detachSocialProfile(rsid, "ok-1002", SocialMediaProvider.OK)
        val linked = profile.getProfile(ProfileRequest(rsid, withSocialProfiles = true)).info?.socialProfiles
        assertEquals(listOf("bank-4001"), linked?.map { it.extUid })
    }

    @Test
    fun `additional phones are ordered by SMS, added with the code and deleted`() {
        val phones = listOf("+79990000004", "+79990000005")
        for (phone in phones) {
            val order = profile.requestSmsForAddAdditionalPhone(phone, "captcha-token")
            // A wrong code fails with -8, yet the stub's code still works on the same order.
            assertApiError("-8") { profile.addAdditionalPhone(rsid, order.orderId, "000000x") }
            assertEquals(phone, profile.addAdditionalPhone(rsid, order.orderId, stub.smsCode(phone)!!))
        }
        profile.deleteAdditionalPhone(rsid, phones[0])
        // Removing the first added phone leaves only the second, so this account starts with no
        // phones of its own.
        assertEquals(phones.drop(1), profile.getProfile(ProfileRequest(rsid)).info?.phones)
    }

    @Test
    fun `avatars are uploaded, replaced when the list is full, activated and deleted`() {
        fun states() = avatar.getProfileAvatars(rsid).mapValues { it.value.isActive }
        val pictures = (1..4).map { n ->
            File.createTempFile("avatar$n", ".jpg").apply { writeBytes(byteArrayOf(n.toByte())); deleteOnExit() }
        }

        // Three uploads without replacement fill the list, and the ids come back in upload order.
        val ids = pictures.take(3).map { avatar.uploadAvatar(rsid, it, withReplaceOld = false).id!! }
        avatar.activateAvatar(rsid, ids[0])
        assertApiError("-5") { avatar.uploadAvatar(rsid, pictures[3], withReplaceOld = false) }
        // On -5 the last inactive avatar (the third) goes and the upload is tried again.
        val added = avatar.uploadAvatar(rsid, pictures[3], withReplaceOld = true).id!!
        // The third upload, the last inactive one, is gone. The new avatar is active, and ids[0]
        // has lost its active flag.
        assertEquals(mapOf(ids[0] to false, ids[1] to false, added to true), states())

        // Activating an unknown avatar id fails with -4.
        assertApiError("-4") { avatar.activateAvatar(rsid, "999") }
        avatar.deleteAvatarById(rsid, ids[1])
        // deleteAvatar removes the active avatar, the replacement, which leaves ids[0].
        avatar.deleteAvatar(rsid)
        assertEquals(mapOf(ids[0] to false), states())

        val tooLarge = File.createTempFile("avatar", ".jpg").apply { writeBytes(ByteArray(1_048_577)); deleteOnExit() }
        // An oversized file is refused with 413 even when replacement is allowed.
        assertApiError("413") { avatar.uploadAvatar(rsid, tooLarge, withReplaceOld = true) }
    }
}
