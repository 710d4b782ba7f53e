/*
 * Exercises the coroutine repositories reached through RamblerAuthSdk.Repository against
 * IdServiceStub, with a fresh stub and web session for each test. The suspend calls run inside
 * runBlocking. Results are checked either on the returned models or by asking the stub directly
 * through sessionCopyStatus, sessionAccount and smsCode. Service errors are asserted by code with
 * assertApiError. The last test replaces the stub with one started on another path, so that calls
 * meet real HTTP errors. The session, profile and avatar properties are getters that read the SDK
 * object on each use rather than holding a value.
 */
package ru.rambler.auth

import android.app.Application
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import ru.rambler.auth.AuthSdkStandIn.assertApiError
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.data.models.request.EditProfileRequest
import ru.rambler.auth.data.models.request.ProfileRequest
import ru.rambler.auth.data.models.request.session_copy.CopySessionStatus
import ru.rambler.auth.data.models.response.profile.ProfileGender
import ru.rambler.auth.data.models.response.profile.ProfileType
import ru.rambler.auth.stub.IdServiceStub

/**
 * A7-A11 through RamblerAuthSdk.Repository as init joins it, against the stand-in, on Alice's
 * web session; plus the error paths they rest on (API error reply, HTTP failure, wrong session).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriesTest {

    private lateinit var stub: IdServiceStub
    private lateinit var rsid: String
    private val session get() = RamblerAuthSdk.Repository.session
    private val profile get() = RamblerAuthSdk.Repository.profile
    private val avatar get() = RamblerAuthSdk.Repository.avatar

    @Before
    fun setUp() {
        stub = AuthSdkStandIn.start()
        // The returned session id is passed as rsid to every repository call below.
        rsid = stub.createWebSession("alice@rambler.ru", "alice-password")
    }

    @After
    fun tearDown() = stub.close()

    @Test
    fun `sessions are prolonged, copied to other devices and destroyed`() = runBlocking<Unit> {
        assertEquals(2_592_000L, session.prolongateSession(rsid))
        val info = session.sessionCopyInfo(rsid, "copy-request-1")
        assertEquals(listOf("mail.rambler.ru", "192.0.2.10"), listOf(info.domain, info.ip))
        session.sessionCopyCreateAuthToken(rsid, "copy-request-1", CopySessionStatus.ACCEPTED)
        session.sessionCopyCreateAuthToken(rsid, "copy-request-2", CopySessionStatus.REJECTED)
        assertEquals("accepted", stub.sessionCopyStatus("copy-request-1"))
        assertEquals("rejected", stub.sessionCopyStatus("copy-request-2"))
        // A copy request that has already been answered can't be read again, and the stub replies
        // with -6.
        assertApiError("-6") { session.sessionCopyInfo(rsid, "copy-request-1") }

        session.destroySession(rsid)
        assertNull(stub.sessionAccount(rsid))
        // Once destroyed, the session has no account on the stub, and prolonging it fails with -2.
        assertApiError("-2") { session.prolongateSession(rsid) }
    }

    @Test
    fun `the profile is read with every part asked for and edited`() = runBlocking<Unit> {
        // The edit comes first so that the full read below shows the new first name, birthday and
        // gender.
        profile.editProfile(EditProfileRequest(rsid, firstName = "Alisa", birthday = 662_688_000L, gender = ProfileGender.UNKNOWN))
        // Five true flags ask for every part, so display, profile and info are all present and can
        // be unwrapped with !!.
        val full = profile.getProfile(ProfileRequest(rsid, true, true, true, true, true))

        assertEquals(ProfileType.GENERAL, full.type)
        assertEquals("Alisa Ivanova", full.display?.displayName)
        full.profile!!.run { assertEquals(listOf("Alisa", ProfileGender.UNKNOWN, 662_688_000L), listOf(firstname, gender, birthDate)) }
        full.info!!.run {
            assertEquals("alice@rambler.ru", email)
            assertEquals(listOf("alice@rambler.ru", "alice@example.org", "+79990000001"), contacts?.map { it.contact })
            assertEquals(listOf("+79990000001"), accounts?.phones)
            assertEquals("chain-1", chainId?.defaultId)
            assertEquals("alice@rambler.ru", session?.credentials?.account)
            assertEquals(listOf("vk-1001" to "alice_vk"), socialProfiles?.map { it.extUid to it.properties?.extra?.nickName })
        }
        // An empty session id fails with -2, the same code as a destroyed session.
        assertApiError("-2") { profile.getProfile(ProfileRequest("")) }
    }

    @Test
    fun `social profiles are attached, the bank's too, and detached`() = runBlocking<Unit> {
        // linked returns only the social profile ids, in the order the service lists them.
        suspend fun linked() = profile.getProfile(ProfileRequest(rsid, withSocialProfiles = true)).info?.socialProfiles?.map { it.extUid }

        val ok = profile.attachSocialProfile(rsid, "ok-token-alice", SocialMediaProvider.OK)
        assertEquals(listOf("ok-1002", "ok"), listOf(ok.linkedAccount?.id, ok.status))
        assertEquals("bank-4001", profile.attachSberSocialProfile(rsid, "bank-code-1", "nonce").linkedAccount?.id)
        // Bob's Google profile can't be attached to Alice.
        assertApiError("-6") { profile.attachSocialProfile(rsid, "google-id-token-bob", SocialMediaProvider.GOOGLE) }
        // Attach order follows the account's existing vk profile, and the refused google attach
        // added nothing.
        assertEquals(listOf("vk-1001", "ok-1002", "bank-4001"), linked())

        assertEquals("alice@rambler.ru", profile.detachSocialProfile(rsid, "ok-1002", SocialMediaProvider.OK).profile?.login)
        profile.detachSocialProfile(rsid, "bank-4001", SocialMediaProvider.SBER)
        // Detaching a profile that is already detached fails with -4.
        assertApiError("-4") { profile.detachSocialProfile(rsid, "ok-1002", SocialMediaProvider.OK) }
        assertEquals(listOf("vk-1001"), linked())
    }

    @Test
    fun `additional phones are ordered by SMS, added with the code and deleted`() = runBlocking<Unit> {
        val phones = listOf("+79990000002", "+79990000003")
        for (phone in phones) {
            // Each phone gets its own SMS order, and that order's orderId ties the code to the
            // phone.
            val order = profile.requestSmsForAddAdditionalPhone(phone, "captcha-token")
            assertEquals("sms", order.type)
            // A wrong code is refused with -8 without spoiling the order, since the stub's real
            // code still succeeds on the same orderId.
            assertApiError("-8") { profile.addAdditionalPhone(rsid, order.orderId, "000000x") }
            assertEquals(phone, profile.addAdditionalPhone(rsid, order.orderId, stub.smsCode(phone)!!))
        }
        // Deleting the phone the account started with leaves only the two added ones, in the order
        // they were added.
        profile.deleteAdditionalPhone(rsid, "+79990000001")
        assertEquals(phones, profile.getProfile(ProfileRequest(rsid)).info?.phones)
    }

    @Test
    fun `avatars are listed, activated, replaced when the list is full and deleted`() = runBlocking<Unit> {
        suspend fun states() = avatar.getProfileAvatars(rsid).mapValues { it.value.isActive }
        val picture = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }

        // The account starts with avatars 101 to 103, and activating 101 makes it the only active
        // one.
        avatar.activateAvatar(rsid, "101")
        assertEquals(mapOf("101" to true, "102" to false, "103" to false), states())
        // With three avatars the list is full, so an upload without replacement fails with -5.
        assertApiError("-5") { avatar.uploadAvatar(rsid, picture, withReplaceOld = false) }
        // On -5 the last inactive avatar (103) goes and the upload is tried again.
        val added = avatar.uploadAvatar(rsid, picture, withReplaceOld = true)
        // After the replacement the new avatar is active and 101 no longer is, so an upload takes
        // the active flag.
        assertEquals(mapOf("101" to false, "102" to false, added.id to true), states())

        assertApiError("-4") { avatar.deleteAvatarById(rsid, "999") }
        avatar.deleteAvatarById(rsid, "102")
        // deleteAvatar, called without an id, removes the active avatar, here the uploaded one,
        // which leaves only 101.
        avatar.deleteAvatar(rsid)
        assertEquals(mapOf("101" to false), states())
        assertApiError("-2") { avatar.getProfileAvatars("") }

        val tooLarge = File.createTempFile("avatar", ".png").apply { writeBytes(ByteArray(1_048_577)); deleteOnExit() }
        // The oversized file is rejected with 413, and withReplaceOld does not turn that into a
        // replacement.
        assertApiError("413") { avatar.uploadAvatar(rsid, tooLarge, withReplaceOld = true) }
    }

    @Test
    fun `an HTTP failure reaches the async and the blocking caller`() {
        // The stub from setUp is closed before the new one replaces it, so tearDown closes only
        // the second.
        stub.close()
        // On this path requests get HTTP 404, which reaches callers as retrofit's HttpException
        // instead of an API error code.
        stub = AuthSdkStandIn.start(path = "missing/")
        val async = assertThrows(HttpException::class.java) { runBlocking { profile.getProfile(ProfileRequest(rsid)) } }
        // SyncRepository throws the same exception straight to a blocking caller, without
        // runBlocking.
        val sync = assertThrows(HttpException::class.java) { RamblerAuthSdk.SyncRepository.profile.getProfile(ProfileRequest(rsid)) }
        assertEquals(listOf(404, 404), listOf(async.code(), sync.code()))
    }
}
