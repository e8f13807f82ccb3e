/*
 * Shows a list of in-app market products as rows with a price button, a purchased mark and a
 * marker on the currently selected product. The caller passes the products and the selected
 * product id, can replace both later through updateProducts, and registers a ProductListener to
 * receive clicks. Binding a row records the holder of the selected product in selectedHolder, so
 * that a later click on another purchased row can clear the old marker and draw the new one
 * without rebinding the list. Each click plays ClickAnimator's animation first and acts only in
 * its callback.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ClickAnimator
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.daldevan.model.Callback
import databinding.ProductItemBinding
import resources.DrawableIds
import app.resources.LayoutIds

class InAppMarketAdapter(
        private val mContext: Context,
        private var productList: List<IAMUserProduct>,
        private var selectedProductId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holder last bound or clicked as the selected row; null until one is, in which case a row
     * click draws the new marker without clearing any old one.
     */
    private var selectedHolder: ProductViewHolder? = null
    private var listener: ProductListener? = null

    fun setProductListener(callback: ProductListener) {
        listener = callback
    }

    /**
     * Linear scan for the first product whose id equals selectedProductId; with ids a, b, c and
     * "b" selected it returns 1, and with no match it returns -1.
     */
    fun findSelectedIndex(): Int {
        var index = 0
        for (product in productList) {
            if (product.productId == selectedProductId) {
                return index
            }
            index++
        }
        return -1
    }

    fun updateProducts(productList: List<IAMUserProduct>, selectedProductId: String) {
        this.productList = productList
        this.selectedProductId = selectedProductId
        // Rebinds every row, which also re-records selectedHolder for the new selected id.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = productList[position]
        val productHolder = (holder as ProductViewHolder)
        productHolder.binding.llProductPrice.background = mContext.resources.getDrawable(R.drawable.btn_dark_red)
        productHolder.binding.clProductRow.background = mContext.resources.getDrawable(product.productType.productCardBG())
        productHolder.binding.tvPrice.text = product.gemsFormattedPrice

        // Avatar products show no title; the else branch restores it because holders are reused by
        // other rows.
        if(product.productType == IAMProductType.AVATARS) {
            productHolder.binding.tvProductTitle.visibility = View.GONE
        } else productHolder.binding.tvProductTitle.visibility = View.VISIBLE
        // Purchased rows use INVISIBLE rather than GONE for the price button, so the row keeps its
        // layout while the purchased mark shows in its place.
        if (product.isPurchased) {
            productHolder.binding.llProductPrice.visibility = View.INVISIBLE
            productHolder.binding.ivPurchased.visibility = View.VISIBLE
        } else {
            productHolder.binding.llProductPrice.visibility = View.VISIBLE
            productHolder.binding.ivPurchased.visibility = View.INVISIBLE
            // When a watch-ad price exists it replaces the gems price and icon set above.
            if(product.isWatchAdCurrencyAvailable) {
                productHolder.binding.ivWatchAd.visibility = View.VISIBLE
                productHolder.binding.ivGems.visibility = View.GONE
                productHolder.binding.tvPrice.text = product.watchAdFormattedPrice.toString()
            } else {
                productHolder.binding.ivGems.visibility = View.VISIBLE
                productHolder.binding.ivWatchAd.visibility = View.GONE
                productHolder.binding.tvPrice.text = product.gemsFormattedPrice.toString()

            }
        }



        productHolder.binding.ivProductImage.setImageDrawable(mContext.resources.getDrawable(product.productImage))
        productHolder.binding.tvProductTitle.text = product.productTitle

        if (product.productId == selectedProductId) {
            productHolder.binding.ivSelected.setImageDrawable(mContext.resources.getDrawable(DrawableIds.icSelected))
            // Kept so a later row click can clear this row's marker.
            selectedHolder = productHolder
        } else productHolder.binding.ivSelected.setImageDrawable(null)

        productHolder.binding.clProductRow.setOnClickListener { bindRowClick(productHolder, product, holder, it) }
        productHolder.binding.llProductPrice.setOnClickListener { bindPriceClick(productHolder, product, it) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.productItem, parent, false)
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * Every position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ProductItemBinding = ProductItemBinding.bind(itemView)
    }


    interface ProductListener {
        fun onProductSelected(iamProduct: IAMUserProduct)
        fun onProductChosen(iamProduct: IAMUserProduct)
    }

    /**
     * Clicking the already selected row does nothing. Any other row is reported through
     * onProductChosen, but the selection and marker move only when that product is already
     * purchased; the old marker is cleared before selectedHolder is replaced.
     */
    private fun bindRowClick(productHolder: ProductViewHolder?, product: IAMUserProduct, holder: RecyclerView.ViewHolder, v: View) {
        ClickAnimator.playClickAnimation(productHolder!!.binding.clProductRow, mContext, object : Callback {
            override fun call(vararg params: Any?) {
                if (product.productId != selectedProductId) {
                    listener?.onProductChosen(product)
                    if (product.isPurchased) {
                        selectedProductId = product.productId
                        selectedHolder?.binding?.ivSelected?.setImageDrawable(null)
                        selectedHolder = holder as ProductViewHolder
                        selectedHolder?.binding?.ivSelected!!.setImageDrawable(mContext.resources.getDrawable(DrawableIds.icSelected))
                    }
                }
            }
        })
    }


    private fun bindPriceClick(productHolder: ProductViewHolder?, product: IAMUserProduct, v: View) {
        ClickAnimator.playClickAnimation(productHolder!!.binding.llProductPrice, mContext, object : Callback {
            override fun call(vararg params: Any?) {
                // Price clicks on purchased products are ignored, since their price button is
                // hidden anyway.
                if (!product.isPurchased) listener?.onProductSelected(product)
            }
        })
    }

}
