package ru.talnozo.tracker.kraken.repository

import java.util.Date

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import ru.talnozo.tracker.kraken.constants.Constants.RADIX
import ru.talnozo.tracker.kraken.constants.Constants.SESSION_PROPERTIES_COUNT
import ru.talnozo.tracker.kraken.constants.Constants.SESSION_TIMEOUT_MILLISECONDS
import ru.talnozo.tracker.kraken.data.model.Session
import ru.talnozo.tracker.kraken.di.LibraryModule
import ru.talnozo.tracker.kraken.interactor.IdInteractor
import ru.talnozo.tracker.kraken.interactor.StorageInteractor
import ru.talnozo.tracker.kraken.log.Logger
import ru.talnozo.tracker.kraken.usecase.AtomicEventCounterInteractor

/**
 * Description: Класс для работы с данными сессии {@link Session}.
 */
class SessionRepository(
    private val storageInteractor: StorageInteractor, private val idInteractor: IdInteractor
) {

    // сбрасывать ли счётчики событий при следующей смене сессии по таймауту
    private var resetCountersOnTimeout = true


    /**
     * @param session сессия, сохраняемая в виде одной строки, {@link Session#toDotSeparatedString()}
     */
    suspend fun saveSession(projectId: String, session: Session) {
        storageInteractor.addStorageSession(projectId, session.toDotSeparatedString())
    }

    /**
     * Извлечение данных о сессии из хранилища.
     */
    suspend fun loadSession(projectId: String): Session {
        // A new id is created on every call, even when a stored session is found.
        val newSession = generateNewSession()

        val sessionString = storageInteractor.getStorageSessionValueByKey(projectId)

        if (sessionString.isNullOrEmpty()) {
            saveSession(projectId, newSession)
            return newSession
        }

        return parseSession(sessionString)
    }


    /**
     * @return новая сессия
     */
    private fun generateNewSession(): Session {
        return Session(idInteractor.createId(), Date().time, 0, 0)
    }

    private fun checkValue(value: String): Long {
        return try {
            value.toLong(RADIX)
        } catch (e: NumberFormatException) {
            Logger.log("SessionRepository.checkValue(): exception = $e")
            e.printStackTrace()
            0L
        }
    }

    /**
     * Преобразование строки в объект сессии.
     *
     * @param sessionString строковое представление данных сссии, разделенных точками
     * @return объект сессии или новая сессия, если число частей строки не совпадает
     */
    private fun parseSession(sessionString: String): Session {
        // A stored session must split into exactly five dot-separated parts, otherwise a fresh
        // unsaved session is returned. The fifth part is not read.
        val sessionParts = sessionString.split(".")

        return if (sessionParts.size == SESSION_PROPERTIES_COUNT) {
            val sessionId = sessionParts[0]
            // Unlike the counters, an unparsable time is not replaced by 0, so the
            // NumberFormatException propagates to the caller.
            val sessionLoadTime = sessionParts[1].toLong(RADIX)
            val sessionCounter = checkValue(sessionParts[2])
            val eventNumber = checkValue(sessionParts[3])

            Session(sessionId, sessionLoadTime, sessionCounter, eventNumber)
        } else {
            generateNewSession()
        }
    }

    /**
     * Увеличение количества событий на текущей сессии снаружи.
     */
    suspend fun increaseEventCounter(projectId: String) {
        val session = loadSession(projectId)
        saveSession(projectId, session.copy(lastTime = Date().time, eventCounter = session.eventCounter + 1))
    }



    /**
     * Сохранение важных данных для перезапуска сессии в управляемом режиме.
     */
    suspend fun startSession(projectId: String) {
        val session = loadSession(projectId)
        saveSession(
            projectId, session.copy(
                sessionId = idInteractor.createId(), lastTime = Date().time, sessionCounter = session.sessionCounter + 1, eventCounter = 0L
            )
        )
    }

    suspend fun updateSessionParams(projectId: String) {
        val session = loadSession(projectId)
        // The timeout is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
        generateNewSessionAfterTimeout(projectId, session, SESSION_TIMEOUT_MILLISECONDS)
        increaseEventCounter(projectId)
    }

    /**
     * Генерация новой сессии если прошло заданное количество милисекунд с момента последнего обновления сессии.
     */
    private suspend fun generateNewSessionAfterTimeout(
        projectId: String, oldSession: Session, timeoutMilliseconds: Long
    ): Session {
        // The check is strictly greater, so a gap of exactly the timeout keeps the old session.
        return if (Date().time - oldSession.lastTime > timeoutMilliseconds) {
            val newSession = oldSession.copy(
                sessionId = idInteractor.createId(),
                lastTime = Date().time,
                sessionCounter = oldSession.sessionCounter + 1,
                // increaseEventCounter counts the event that started the session.
                eventCounter = 0
            )
            resetCountersOnTimeout = if (resetCountersOnTimeout) {
                AtomicEventCounterInteractor.resetCounters()
                false
            } else {
                false
            }
            saveSession(projectId, newSession)
            Logger.log("SessionRepository.generateNewSessionAfterTimeout(): $newSession")
            newSession
        } else {
            oldSession.also { resetCountersOnTimeout = true }
        }
    }

    /**
     * This blocks the calling thread until the load finishes. Any failure yields an empty string.
     */
    fun getData(projectId: String): String = runBlocking {
        withContext(LibraryModule.sdkCoroutineScope.coroutineContext) {
            try {
                loadSession(projectId).sessionId
            } catch (e: Exception) {
                ""
            }
        }
    }

}
