/*
 * Lists customer search results with name, account manager and mobile phone, plus an icon that
 * separates person customers from company customers. Each row's layout adapts to its item: rows
 * without an account manager hide it and make the name and phone views taller. The phone shows
 * only for person customers with a number when isUnderCustomer is not "Y". Tapping a row opens
 * WebViewActivity on a person or company detail page, passing the customer name, id, listed flag
 * and the isUnderCustomer value as query parameters.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.dto.customer.Customer;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.util.List;

public class SearchCustomerAdapter extends BaseAdapter {
    private Context context;
    private List<Customer> customerlist;

    public SearchCustomerAdapter(Context context, List<Customer> customerlist) {
        this.context = context;
        this.customerlist = customerlist;
    }

    /**
     * Defaults to "Y", which hides every phone number until setUnderCustomer sets another value;
     * the value is also sent as isUnderCustorm on click.
     */
    private String isUnderCustomer = "Y";

    public void setUnderCustomer(String isUnderCustomer) {
        this.isUnderCustomer = isUnderCustomer;
    }

    @Override
    public int getCount() {
        return customerlist.size();
    }

    @Override
    public Object getItem(int position) {
        return customerlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_customer_person_title, null);
            vh.telphoneTv = (TextView) convertView
                    .findViewById(R.id.tel_phone_tv);
            vh.customerNameTv = (TextView) convertView
                    .findViewById(R.id.customer_name_tv);
            vh.accountManagerTv = (TextView) convertView
                    .findViewById(R.id.account_manager_tv);
            vh.iv = (ImageView) convertView.findViewById(R.id.customer_iv);
            vh.accountTitleTv = (TextView) convertView
                    .findViewById(R.id.textView2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.customerNameTv.setText(customerlist.get(position).getPSACCNTNAME());
        vh.accountManagerTv.setText(customerlist.get(position).getABCARVENAME());
        vh.telphoneTv.setText(customerlist.get(position).getMOBILEPHONE());
        // Heights are multiplied by the factor ScreenUtils.getScreenDensity returns. With a factor
        // of 2.0, a row without an account manager gives the name and phone 100 px each, and a row
        // with one gives them 48 px each, so the two lines fill the space the missing manager line
        // leaves.
        if (StringHelp.isEmpty(customerlist.get(position).getABCARVENAME())) {
            vh.accountManagerTv.setVisibility(View.GONE);
            vh.accountTitleTv.setVisibility(View.GONE);
            vh.customerNameTv.setHeight((int) (50 * ScreenUtils.getScreenDensity(context)));
            vh.telphoneTv.setHeight((int) (50 * ScreenUtils.getScreenDensity(context.getApplicationContext())));
        } else {
            vh.accountManagerTv.setVisibility(View.VISIBLE);
            vh.accountTitleTv.setVisibility(View.VISIBLE);
            vh.customerNameTv.setHeight((int) (24 * ScreenUtils.getScreenDensity(context)));
            vh.telphoneTv.setHeight((int) (24 * ScreenUtils.getScreenDensity(context.getApplicationContext())));
        }
        // Only person customers with a non-empty mobile number make the phone visible; company
        // customers hide it.
        if ("PersonCust".equals(customerlist.get(position).getACCOUNTTYPE())) {
            vh.iv.setImageResource(R.drawable.personal_customer);
            if(!StringHelp.isEmpty(customerlist.get(position).getMOBILEPHONE())){
            	 vh.telphoneTv.setVisibility(View.VISIBLE);
            }
           
        } else {
            vh.iv.setImageResource(R.drawable.company_customer);
            vh.telphoneTv.setVisibility(View.GONE);
        }
        // Runs after the type check, so a "Y" flag overrides it and hides the phone for every
        // customer type.
        if ("Y".equals(isUnderCustomer)) {
            vh.telphoneTv.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // Each value goes through Util.URLDecoder before it is appended; the first
                // parameter opens the query with "?" and the rest join with "&".
                StringBuffer htmlParams = new StringBuffer();
                htmlParams.append("?psAccntName="
                        + Util.URLDecoder(customerlist.get(position)
                        .getPSACCNTNAME()));
                htmlParams.append("&isUnderCustorm="
                        + Util.URLDecoder(isUnderCustomer));
                htmlParams.append("&psAccntId="
                        + Util.URLDecoder(customerlist.get(position)
                        .getPSACCNTID()));
                htmlParams.append("&listedFlag="
                        + Util.URLDecoder(customerlist.get(position)
                        .getLISTEDFLAG()));

                // The account type picks the page: PersonCust opens personCustomerDetail.html and
                // any other type opens customerDetail.html, both under H5Url.BaseUrl with the same
                // parameters.
                if ("PersonCust".equals(customerlist.get(position).getACCOUNTTYPE())) {
                    intent.putExtra("url", H5Url.BaseUrl
                            + "ecpub/personCustomerDetail.html" + htmlParams);
                } else {
                    intent.putExtra("url", H5Url.BaseUrl
                            + "ecpub/customerDetail.html" + htmlParams);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView telphoneTv;
        TextView customerNameTv;
        TextView accountManagerTv;
        TextView accountTitleTv;
        ImageView iv;
    }
}
