/*
 * Reads and writes ProfileRequest as JSON with Moshi, mapping rsId to rsid and the five Boolean
 * flags to their get_ keys. fromJson starts every flag as false, rejects an explicit JSON null for
 * any field and records in a bit mask which flags were present. When all five were given it calls
 * the primary constructor. Otherwise it invokes the cached Kotlin defaults constructor so missing
 * flags take the class defaults. toJson writes rsid and all five flags in a fixed order through
 * one shared Boolean adapter.
 */
package ru.rambler.auth.data.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileRequest>() {
    /**
     * Index order matters: selectName returns 0 for rsid and 1 to 5 for the flags in this order,
     * matching the when branches and the mask bits below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rsid",
        "get_contacts",
        "get_session_info",
        "get_accounts", "get_chain_id", "get_social_profiles"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "rsId"
    )
    /**
     * One primitive Boolean adapter serves all five flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "withContacts"
    )

    /**
     * Filled lazily when defaults are first needed; concurrent first calls may each look it up and
     * store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileRequest>? = null
    override fun toString(): String {
        // Capacity 36 is the exact length: 21 prefix characters, 14 for the class name and one
        // parenthesis.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ProfileRequest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ProfileRequest {
        var rsId: String? = null
        // Flags start as false so the primary path can unwrap them with !!; on the reflective path
        // the false placeholder of an absent flag is ignored because its mask bit is still set.
        var withContacts: Boolean? = false
        var withSessionInfo: Boolean? = false
        var withAccountsInfo: Boolean? = false
        var withChainId: Boolean? = false
        var withSocialProfiles: Boolean? = false
        reader.beginObject()
        // Bits 1 to 5 (0x2 to 0x20) stand for the five flags and are cleared as each is read; bit
        // 0 for rsId stays set.
        var constructorSignatureMask = -1
        while (
            reader.hasNext()
        ) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rsId", "rsid",
                        reader
                    )
                }
                // An explicit null is an error, not a request for the default false; a repeated
                // key keeps its last value.
                1 -> {
                    withContacts = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "withContacts",
                            "get_contacts", reader
                        )
                    constructorSignatureMask = constructorSignatureMask and 0x00000002.inv()
                }
                2 -> {
                    withSessionInfo = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "withSessionInfo",
                            "get_session_info", reader
                        )
                    constructorSignatureMask = constructorSignatureMask and 0x00000004.inv()
                }
                3 -> {
                    withAccountsInfo = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "withAccountsInfo",
                            "get_accounts", reader
                        )
                    constructorSignatureMask = constructorSignatureMask and 0x00000008.inv()
                }
                4 -> {
                    withChainId = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "withChainId",
                            "get_chain_id", reader
                        )
                    constructorSignatureMask = constructorSignatureMask and 0x00000010.inv()
                }
                5 -> {
                    withSocialProfiles = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "withSocialProfiles",
                            "get_social_profiles", reader
                        )
                    constructorSignatureMask = constructorSignatureMask and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc1 is -1 with bits 1 to 5 cleared, so every flag was present; with only rsid and
        // get_contacts the mask is 0xfffffffd and the other four flags come from the defaults
        // constructor.
        if (constructorSignatureMask == 0xffffffc1.toInt()) {
            return ProfileRequest(
                rsId = if (rsId == null) {
                    throw Util.missingProperty("rsId", "rsid", reader)
                } else {
                    rsId
                },
                withContacts = withContacts!!,
                withSessionInfo = withSessionInfo!!,
                withAccountsInfo = withAccountsInfo!!,
                withChainId = withChainId!!,
                withSocialProfiles = withSocialProfiles!!
            )
        }
        // Looked up once and cached; the trailing Int receives the mask, and the marker parameter,
        // passed as null below, selects this synthetic constructor.
        @Suppress("UNCHECKED_CAST")
        val constructor = this.constructorRef ?: (ProfileRequest::class.java.getDeclaredConstructor(
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it })
        // rsId must be present on either path; if it is absent, missingProperty is raised.
        return constructor.newInstance(
            rsId ?: throw Util.missingProperty("rsId", "rsid", reader),
            withContacts,
            withSessionInfo,
            withAccountsInfo,
            withChainId,
            withSocialProfiles, constructorSignatureMask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProfileRequest?) {
        // Writing null is not supported directly; wrap the adapter with nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, so flags that are false appear explicitly in the
        // output.
        writer.beginObject()
        writer.name("rsid")
        stringAdapter.toJson(writer, value_.rsId)
        writer.name("get_contacts")
        booleanAdapter.toJson(writer, value_.withContacts)
        writer.name("get_session_info")
        booleanAdapter.toJson(writer, value_.withSessionInfo)
        writer.name("get_accounts")
        booleanAdapter.toJson(writer, value_.withAccountsInfo)
        writer.name("get_chain_id")
        booleanAdapter.toJson(writer, value_.withChainId)
        writer.name("get_social_profiles")
        booleanAdapter.toJson(writer, value_.withSocialProfiles)
        writer.endObject()
    }
}
