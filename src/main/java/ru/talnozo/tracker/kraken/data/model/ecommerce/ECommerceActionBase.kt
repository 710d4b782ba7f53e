package ru.talnozo.tracker.kraken.data.model.ecommerce

/**  Описание действия, которое сопровождает данное событие. Может не присутствовать (в этом случае будет «undefined») или присутствовать как объект   */
open class ECommerceActionBase() {
    /**
     * Optional. Transaction affiliation (string).
     */
    var affilation: String? = null
    /**
     * Optional. Транзакционный купон, использованная покупателем, указана в транзакции (строка).
     */
    var coupon: String? = null
    /**
     * Optional. Строка, 1 - покупка через корзину товаров,2 покупки через быструю покупку,3- изменение корзины,4 просмотр,5удаление товара из корзины,6 изменение данных для достаки,7-поиск
     */
    var list: String? = null
    /**
     * Optional. Дополнительные параметры события, в зависимости от параметра @step, это может быть метод оплаты, метод доставки или другой способ задать новое свойство в событии.
     */
    var option: String? = null
    /**
     * Optional. Revenue достигнуты в результате транзакции или события (целое число или с плавающей точкой). Используется для расчета Lifetime Value метрик. Имя поля - revenue
     */
    var revenue: Number? = null
    /**
     * Optional. Транзакция доставки (число или с плавающей точкой).
     */
    var shipping: Number? = null
    /**
     * Optional. Шаг события от 0-100
     */
    var step: Number? = null
    /**
     * Optional. Транзакция налога (число или с плавающей точкой).
     */
    var tax: Number? = null


}
