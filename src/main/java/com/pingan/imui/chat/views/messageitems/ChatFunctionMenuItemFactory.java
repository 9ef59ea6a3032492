/*
 * Builds a new ChatFunctionMenuItem for a numeric menu id and attaches the icon drawable and name
 * string resources tied to that id. Ids 1 to 7 each get their own pair; case order in a switch
 * does not matter, so case 7 sitting before 5 changes nothing.
 */
package com.pingan.imui.chat.views.messageitems;

import com.pingan.eztpro.R;

/**
 * 聊天功能菜单项工厂
 * 
 */
public class ChatFunctionMenuItemFactory
{

    public static ChatFunctionMenuItem createMenuItem(int menuItemId)
    {
        ChatFunctionMenuItem cfmi = new ChatFunctionMenuItem();
        cfmi.setId(menuItemId);

        switch (menuItemId)
        {
        case 1:
            cfmi.setIconResId(R.drawable.chat_bottom_function_photo_btn_bg);
            cfmi.setNameResId(R.string.function_photo);
            break;
        case 2:
            cfmi.setIconResId(R.drawable.chat_bottom_function_photograph_btn_bg);
            cfmi.setNameResId(R.string.function_photograph);
            break;
        case 3:
            cfmi.setIconResId(R.drawable.chat_bottom_function_position_btn_bg);
            cfmi.setNameResId(R.string.function_position);
            break;
        case 4:
            cfmi.setIconResId(R.drawable.chat_bottom_function_businesscard_btn_bg);
            cfmi.setNameResId(R.string.function_businesscard);
            break;
        case 7:
            cfmi.setIconResId(R.drawable.chat_bottom_function_voice_input_btn_bg);
            cfmi.setNameResId(R.string.function_voice_input);
            break;
        case 5:
            cfmi.setIconResId(R.drawable.chat_bottom_function_dialogue_btn_bg);
            cfmi.setNameResId(R.string.function_dialogue);
            break;
        case 6:
            cfmi.setIconResId(R.drawable.chat_bottom_function_video_btn_bg);
            cfmi.setNameResId(R.string.function_video);
            break;
        // Any other id, including 0 or a negative one, falls back to the add icon with the
        // expression name, so callers get an item for every id.
        default:
            cfmi.setIconResId(R.drawable.chat_bottom_function_add_btn_bg);
            cfmi.setNameResId(R.string.function_expression);
            break;
        }

        return cfmi;
    }

}
