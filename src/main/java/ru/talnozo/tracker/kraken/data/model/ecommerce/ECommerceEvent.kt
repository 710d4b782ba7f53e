package ru.talnozo.tracker.kraken.data.model.ecommerce

import com.google.gson.Gson

/**
 * Gson serializes superclass fields too, so values set through the builders reach the JSON next to
 * id.
 */
object ECommerceEvent{

    /**
     *  Serializes the currency code and products of an eCommerce event.
     */
    @JvmStatic
    fun setParams(currencyCode: String? = null,
                  products: List<ECommerceProduct>? = null): String{

        // A new Gson with default settings is built on every call, so a null currencyCode or
        // products is omitted rather than written as null.
        return Gson().toJson(EventWrapper(currencyCode, products))
    }

    /**
     *  Serializes the currency code, products and action of an eCommerce event.
     */
    @JvmStatic
    fun setParams(currencyCode: String? = null,
                  products: List<ECommerceProduct>? = null,
                  actionField: ECommerceAction? = null): String{

        // With actionField null, this gives the same output as the two-argument overload.
        return Gson().toJson(EventWrapper(currencyCode, products, actionField))
    }

    /**
     *  Data about current eCommerce event user effect
     *  @param currencyCode
     *  Optional. ISO код валюты в 3х-буквенном формате для значений, переданных в качестве аргументов (revenue, price, shipping, tax).
     *  Значение по умолчанию: USD.
     *  Желательно присвоить его только в том случае, если код валюты отличается от установленного по умолчанию.
     *  Имя поля - currencyCode
     *
     *  @param products
     *   Optional.
     *   Массив объектов, описывающий товары, покупаемые через корзину или просматриваемые.
     *   Любой будет работать, но возвращаемые метрики не будут точными для покупок, совершенных более чем с одним продуктом.
     *   Имя поля - products
     *   @see ru.talnozo.tracker.kraken.data.model.ecommerce.ECommerceProduct
     *
     * @param actionField
     * Description of the event accompanying action.
     *  Может не присутствовать (в этом случае будет «undefined») или присутствовать как объект:
     * {
     * id: <type:String> - Required
     *  coupon: <type:String> - Optional
     *  Транзакционный купон, использованный покупателем, указан в транзакции (строка).
     *
     *  revenue: <type:Number> - Optional
     *  Revenue achieved as a result of the transaction or event (integer or floating-point). Used to calculate Lifetime Value metrics. Имя поля - revenue
     *
     *  affilation: <type:String> - Optional
     *  Transaction affiliation (string).
     *
     *  tax: <type:Number> - Optional
     *  Transaction tax (number or float).
     *
     *  shipping: <type:Number> - Optional
     *  Transaction shipping (number or float).
     *
     *  list: <type:String> - Optional
     *  Shopping list name (название списка, 1 - покупка через корзину товаров,2 покупки через быструю покупку,3- изменение корзины,4 просмотр,5удаление товара из корзины,6 изменение данных для достаки,7-поиск).
     *
     *  step: <type:Number> - Optional
     *  Checkout step number.
     *
     *  option: <type:String> - Optional
     *  Additional parameter of an event, depending on the step parameter, it can be a payment method, delivery method, or another way to set a new property in the event.
     * }
     *
     * @param promotions
     *
     * Массив объектов акций с описанием акций, описывающим отображение акций или действия с клиентской акцией:
     *
     * [
     * 	  {
     * 	    id:           <type:String>- Обязательный
     *        Идентификатор акции
     *
     *
     * 	    name: <type:String> - Optional
     *        Название акции
     *
     * 	    creative: <type:String> - Optional
     *        Название активного объявления
     *
     * 	    position: <type:String> - Optional
     *        Порядковый номер акции
     * 	  }, ...
     * ]
     *
     * */

    @JvmStatic
    fun setParams(currencyCode: String? = null,
                  products: List<ECommerceProduct>? = null,
                  actionField: ECommerceAction? = null,
                  promotions:List<ECommercePromo>? = null): String{


        // With every argument null, the wrapper serializes as {};
        // ECommercePromo("p1").setName("Sale") gives only id and name, leaving out creative and
        // position.
        val eventWrapper = EventWrapper(currencyCode, products, actionField, promotions)

        return Gson().toJson(eventWrapper)
    }

    @JvmStatic
    fun setPromoParams(currencyCode: String? = null,
                  promotions:List<ECommercePromo>? = null, ): String{


        val eventWrapper = EventPromoWrapper(currencyCode, promotions)

        return Gson().toJson(eventWrapper)
    }


}
