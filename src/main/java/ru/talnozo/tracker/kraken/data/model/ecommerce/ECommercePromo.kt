package ru.talnozo.tracker.kraken.data.model.ecommerce

/**
 *  Массив объектов акций с описанием акций, описывающим отображение акций или действия с клиентской акцией:
 */
data class ECommercePromo(val id: String) : ECommercePromoBase() {


    /**
     *  Optional.
     *  Название акции
     *  @param name
     */

    fun setName(name: String): ECommercePromo {
        // Mutates and returns this; equals and copy consider only id, so promos differing only in
        // name compare equal.
        this.name = name
        return this
    }

    /**
     *  Optional.
     *  Название активного объявления.
     *  @param creative
     */

    fun setCreative(creative: String): ECommercePromo {
        this.creative = creative
        return this
    }

    /**
     *  Optional.
     *  Порядковый номер акции
     */
    fun setPosition(position: String): ECommercePromo {
        // Here position is a String, unlike the Number on ECommerceProduct, so Gson writes it
        // quoted.
        this.position = position
        return this
    }

}
