/*
 * Builds one complete HTML page as a string. The page has a UTF-8 and viewport head, a stylesheet
 * whose sizes depend on the screen width, a small zoom script and the given fragment as the body.
 * Nothing else is read or changed, so the same fragment and width always give the same page.
 */
package com.prinodor.yuer.helper;

/**
 * Wraps an HTML fragment of the article, recipe, game and to-do screens into a full UTF-8 page
 * sized to the screen width. The page defines the ids and classes the fragments use and the
 * {@code zoom.zoomout(type, picId)} script the embedded pictures call (see
 * ThumbnailLoader.buildEmbedHtml).
 */
public final class HtmlUtil {

    public static String wrapHtml(String fragment, int screenWidth) {
        // 480 px is the only threshold. For example, 320 gives title 18, text 14, headings 15 and
        // margin 8, while 720 gives 22, 17, 18 and 12.
        boolean small = screenWidth < 480;
        int titleSize = small ? 18 : 22;
        int textSize = small ? 14 : 17;
        int headSize = small ? 15 : 18;
        int margin = small ? 8 : 12;
        // The fragment length plus 2048 sets the starting capacity for the fixed markup around it,
        // so the builder seldom has to grow.
        StringBuilder sb = new StringBuilder(fragment.length() + 2048);
        // The script loops over every img whose src contains /simg/ followed by the picture id and
        // a slash. For each one it toggles the class zoomed on the element two levels up, and the
        // #parent2.zoomed rules turn that floated box into a full-width picture and back. The
        // fragment is appended unchanged, so its markup is read as HTML.
        sb.append("<!DOCTYPE html><html><head>")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>")
                .append("<style type=\"text/css\">")
                .append("body{margin:0;padding:0;background:#fffdf8;color:#333;font-family:sans-serif;}")
                .append("#content,#content1{padding:").append(margin).append("px;}")
                .append(".title{font-size:").append(titleSize)
                .append("px;font-weight:bold;color:#d2527f;margin-bottom:").append(margin).append("px;}")
                .append(".txt,.txt1{font-size:").append(textSize).append("px;line-height:1.6;}")
                .append(".txt1{padding:").append(margin).append("px 0;}")
                .append("h4{font-size:").append(headSize).append("px;color:#4a90b8;margin:")
                .append(margin).append("px 0 4px 0;}")
                .append("p{margin:0 0 ").append(margin).append("px 0;}")
                .append("#parent{text-align:center;margin:").append(margin).append("px 0;}")
                .append("#parent2{float:right;margin:0 0 ").append(margin).append("px ")
                .append(margin).append("px;}")
                .append("#parent2.zoomed{float:none;margin:").append(margin).append("px 0;}")
                .append("#sub,#sub2{height:3px;background:#f0d0dc;}")
                .append("#sub1,#sub12{padding:2px;border:1px solid #e6e6e6;background:#fff;}")
                .append("#sub1 img,#sub12 img{display:block;max-width:100%;margin:0 auto;}")
                .append("#parent2.zoomed img{width:100%;height:auto;}")
                .append("</style>")
                .append("<script type=\"text/javascript\">")
                .append("var zoom={zoomout:function(type,picId){")
                .append("var imgs=document.getElementsByTagName('img');")
                .append("for(var i=0;i<imgs.length;i++){")
                .append("if(imgs[i].src.indexOf('/simg/'+picId+'/')<0)continue;")
                .append("var box=imgs[i].parentNode.parentNode;")
                .append("box.className=(box.className=='zoomed')?'':'zoomed';}}};")
                .append("</script>")
                .append("</head><body>")
                .append(fragment)
                .append("</body></html>");
        return sb.toString();
    }
}
