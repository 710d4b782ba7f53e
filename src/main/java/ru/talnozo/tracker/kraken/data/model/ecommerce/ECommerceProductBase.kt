package ru.talnozo.tracker.kraken.data.model.ecommerce

/**  Описание товара события. Поля задаются через setters [ECommerceProduct]   */
open class ECommerceProductBase() {
    /**
     * Optional. Название товара (строка).
     */
    var name: String? = null
    /**
     * Optional. Название списка, в котором находится товар (строка).
     */
    var list: String? = null
    /**
     * Optional. Бренд товара (строка).
     */
    var brand: String? = null
    /**
     * Optional. Категория товара (строка).
     */
    var category: String? = null
    /**
     * Optional. Купон, применённый к товару (строка).
     */
    var coupon: String? = null
    /**
     * Optional. Позиция товара в списке (число).
     */
    var position: Number? = null
    /**
     * Optional. Цена товара (целое число или с плавающей точкой).
     */
    var price: Number? = null
    /**
     * Optional. Количество товара (число).
     */
    var quantity: Number? = null
    /**
     * Optional. Вариант товара (строка).
     */
    var variant: String? = null


}
