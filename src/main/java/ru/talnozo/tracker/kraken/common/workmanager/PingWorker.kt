/*
 * Runs as a WorkManager coroutine job: it reads a JSON event string from the work input, rebuilds
 * an Event with Gson, sends it through the shared network interactor and reports the outcome to
 * WorkManager.
 */
package ru.talnozo.tracker.kraken.common.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import ru.talnozo.tracker.kraken.data.model.Event
import ru.talnozo.tracker.kraken.di.NetworkModule
import ru.talnozo.tracker.kraken.log.Logger

class PingWorker(context: Context, workerParameters: WorkerParameters): CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {

        return try {
            // A missing or non-String "Events" entry makes this cast throw, which lands in the
            // catch below.
            val jsonString = inputData.keyValueMap["Events"] as String
            val gson = Gson()
            val event = gson.fromJson(jsonString, Event::class.java)
            NetworkModule.networkInteractor.sendEvent(event)


            Logger.log("Request WorkManager")
            Result.success()

        } catch (error: Exception) {
            error.printStackTrace()
            // failure() ends this work without a retry.
            Result.failure()
        }
    }
}
