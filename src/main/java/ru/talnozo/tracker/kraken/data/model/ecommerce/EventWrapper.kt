package ru.talnozo.tracker.kraken.data.model.ecommerce

/**
 * Gson uses these property names as JSON keys, so renaming changes the payload; fields left null
 * are dropped by default, and EventWrapper() encodes as {}.
 */
data class EventWrapper(


    /**
     *  Optional.
     *  ISO код валюты в 3х-буквенном формате для значений, переданных в качестве аргументов (revenue, price, shipping, tax).
     *  Значение по умолчанию: USD.
     *  Желательно присвоить его только в том случае, если код валюты отличается от установленного по умолчанию.
     *  Имя поля - currencyCode
     */
    val currencyCode: String? = null,

    /**
     * Optional. Товары события. Имя поля - products
     */
    val products: List<ECommerceProduct>? = null,

    /**
     *  Optional.
     *  Описание действия, которое сопровождает данное событие. Может не присутствовать (в этом случае будет «undefined») или присутствовать как объект:
     */
    val actionField: ECommerceAction? = null,

    /**
     * Optional. Акции события. Имя поля - promotions
     */
    val promotions: List<ECommercePromo>? = null

)
