package ru.rambler.auth.exceptions

/**
 * Тип ошибки в [RamblerIdException]
 */
enum class RamblerIdErrorType {
    /** Ошибка без известной причины */
    UNKNOWN_ERROR,
    /** Сервер ответил ошибкой или ответ без обязательного поля */
    API_ERROR,
    /** Пользователь отменил вход */
    CANCEL_AUTH,
    /** Ошибка провайдера входа или веб-страницы входа */
    INTERNAL_PROVIDER_ERROR,
    /** Не удалось создать сессию по токену провайдера */
    CREATE_SESSION_ERROR
}
