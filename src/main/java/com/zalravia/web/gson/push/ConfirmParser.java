package com.zalravia.web.gson.push;

import com.zalravia.web.gson.CommonParser;

/**
 * 确认推送的应答，只有 code
 */
public class ConfirmParser extends CommonParser {
}
