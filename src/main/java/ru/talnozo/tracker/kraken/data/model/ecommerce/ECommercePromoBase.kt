package ru.talnozo.tracker.kraken.data.model.ecommerce

/**
 * These fields sit outside the data class constructor, so Gson writes them while equals and
 * hashCode ignore them.
 */
open  class ECommercePromoBase {
    /**
     *  Optional.
     *  Название акции
     */
    var name: String? = null

    /**
     *  Optional.
     *  Название активного объявления.
     */
    var creative: String? = null

    /**
     *  Optional.
     *  Порядковый номер акции
     */
    var position: String? = null


}
