package app.playback.model

import ph.j_2
import ph.n_2

class ChunkedMessageBuilder(val playbackController: PlaybackController) {
    fun buildMessage(cmd:String,items:List<n_2>,hasMore:Boolean): n_2 {
        val dataAll= j_2(items.size)
        val message= n_2()
        message.i("cmd",cmd)
        message.h("hasmore",(if(hasMore)1 else 0))
        message.g("data",dataAll)


        // Starts from the empty envelope's length so the header fields count toward the limit.
        var totalLen=message.toString().length
        val limitLen=850
        var cutted=false
         for (dataBundle in items) {

                 val uniCode = (dataBundle.toString()).toByteArray(charset("UTF8"))

            // UTF-8 byte count plus one per item, e.g. "ab" adds 3 and "é" adds 3.
            val byteArrayLen=uniCode.size+1

            totalLen+=byteArrayLen
        playbackController.refresh()
            // Stop once the message gets too long or already holds 7 items
            if(totalLen>=limitLen||dataAll.j.size>=7){
                cutted=true
                break
            }
            dataAll.g(dataBundle)

        }
        // Forces hasmore to 1 when items were left out, even if the caller passed false.
        if(cutted){
            message.h("hasmore",1)
        }

        return message
    }
}
