package ru.talnozo.tracker.kraken.data.model.ecommerce

/**
 * Gson uses these property names as JSON keys, so renaming one changes the output; a null field is
 * omitted.
 */
data class EventPromoWrapper(


    /**
     *  Optional.
     *  ISO код валюты в 3х-буквенном формате для значений, переданных в качестве аргументов (revenue, price, shipping, tax).
     *  Значение по умолчанию: USD.
     *  Желательно присвоить его только в том случае, если код валюты отличается от установленного по умолчанию.
     *  Имя поля - currencyCode
     */
    val currencyCode: String? = null,
    val promotions: List<ECommercePromo>? = null
)
