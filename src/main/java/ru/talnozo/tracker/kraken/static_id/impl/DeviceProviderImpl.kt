/*
 * Reads chosen CPU and memory fields from the proc files through getMapFromFileByPath, and reads
 * the system id property of one MediaDrm scheme. The three maps are merged in that order, so on a
 * key clash the later map wins.
 */
package ru.talnozo.tracker.kraken.static_id.impl

import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import ru.talnozo.tracker.kraken.static_id.api.ParamsProvider
import ru.talnozo.tracker.kraken.static_id.utils.getMapFromFileByPath
import java.util.UUID

class DeviceProviderImpl : ParamsProvider {

    private val drmMost = -1301668207276963122
    private val drmLeast = -6645017420763422227
    private val drmUuid = "WIDEVINE_UUID_SYSTEM_ID"

    private val cpuPath = "/proc/cpuinfo"
    private val memPath = "/proc/meminfo"
    private val propSystemId = "systemId"

    private val neededCpuKeys = setOf(
        "CPU_FAMILY",
        "MODEL",
        "MODEL_NAME",
        "HARDWARE",
        "CPU_MHZ",
        "CPU_CORES",
        "BOGOMIPS",
        "CPU_ARCHITECTURE",
        "CPU_VARIANT",
        "CPU_PART",
        "CPU_REVISION"
    )

    private val neededMemoryKeys = setOf(
        "SWAPTOTAL",
        "COMMITLIMIT",
        "VMALLOCTOTAL"
    )

    override fun getParams(): Map<String, String> {
        return getCpuInfoMap() + getMemoryInfoMap() + getWVDrmInfo()
    }

    /**
     * The key sets above are passed along with the path, and they decide which entries this helper
     * receives.
     */
    private fun getCpuInfoMap(): Map<String, String> = getMapFromFileByPath(cpuPath, neededCpuKeys)

    private fun getMemoryInfoMap(): Map<String, String> = getMapFromFileByPath(memPath, neededMemoryKeys)

    private fun getWVDrmInfo(): Map<String, String> {

        // An unsupported scheme means this DRM is not present, so the result is an empty map
        // rather than an error.
        val mediaDrm = try {
            MediaDrm(UUID(drmMost, drmLeast))
        } catch (ex: UnsupportedSchemeException) {
            return mapOf()
        }

        // The DRM object is freed whether or not the property can be read. MediaDrm.close()
        // exists only from API 28, so older versions call release().
        val systemId: String = try {
            mediaDrm.getPropertyString(propSystemId)
        } catch (ex: Exception) {
            // A failure while reading the property also yields an empty map. The finally block
            // still frees the DRM object before this return takes effect.
            return mapOf()
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.close()
            } else {
                mediaDrm.release()
            }
        }

        // This line is reached only when both construction and the property read succeed.
        return mapOf(drmUuid to systemId)
    }
}
