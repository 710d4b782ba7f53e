/*
 * Describes one product in an ecommerce event: the id is fixed at construction, other fields come
 * from ECommerceProductBase through chained setters, and Gson serializes it inside EventWrapper.
 */
package ru.talnozo.tracker.kraken.data.model.ecommerce

/**
 * Only id takes part in the generated equals and hashCode, so products with the same id but
 * different prices are equal.
 */
data class ECommerceProduct(val id: String) : ECommerceProductBase() {

    /**
     * The instance is mutated and returned.
     */
    fun setName(name: String): ECommerceProduct {
        this.name = name
        return this
    }

    fun setList(list: String): ECommerceProduct {
        this.list = list
        return this
    }

    fun setBrand(brand: String): ECommerceProduct {
        this.brand = brand
        return this
    }

    fun setCategory(category: String): ECommerceProduct {
        this.category = category
        return this
    }

    fun setCoupon(coupon: String): ECommerceProduct {
        this.coupon = coupon
        return this
    }

    fun setPosition(position: Number): ECommerceProduct {
        this.position = position
        return this
    }

    /**
     * Accepts any Number, so both integer and decimal prices are allowed.
     */
    fun setPrice(price: Number): ECommerceProduct {
        this.price = price
        return this
    }

    fun setQuantity(quantity: Number): ECommerceProduct {
        this.quantity = quantity
        return this
    }

    fun setVariant(variant: String): ECommerceProduct {
        this.variant = variant
        return this
    }
}
