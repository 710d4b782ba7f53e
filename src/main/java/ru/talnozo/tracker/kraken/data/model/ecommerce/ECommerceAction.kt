/*
 * Builds the action part of an ecommerce event: an id fixed at construction plus inherited
 * optional fields set through chained setters, then placed in EventWrapper for Gson.
 */
package ru.talnozo.tracker.kraken.data.model.ecommerce

/**
 * The generated equals, hashCode and toString use only id, so two actions with the same id but
 * different coupons compare equal.
 */
data class ECommerceAction(val id: String) : ECommerceActionBase() {

    fun setCoupon(coupon: String): ECommerceAction {
        this.coupon = coupon
        return this
    }

    fun setRevenue(revenue: Number): ECommerceAction {
        this.revenue = revenue
        return this
    }

    fun setAffilation(affilation: String): ECommerceAction {
        this.affilation = affilation
        return this
    }

    fun setTax(tax: Number): ECommerceAction {
        this.tax = tax
        return this
    }

    fun setShipping(shipping: Number): ECommerceAction {
        this.shipping = shipping
        return this
    }

    fun setList(list: String): ECommerceAction {
        this.list = list
        return this
    }

    fun setStep(step: Number): ECommerceAction {
        this.step = step
        return this
    }

    fun setOption(option: String): ECommerceAction {
        this.option = option
        return this
    }
}
