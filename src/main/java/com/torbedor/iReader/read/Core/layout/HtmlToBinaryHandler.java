/*
 * Converts an XHTML-like file, parsed with SAX, into a tagged binary stream written to a
 * DataOutputStream. startElement and endElement keep inline state as bits in styleFlags. For p,
 * div, h1 to h3, span and img they also push or pop a StyleSpec through handleTag, which writes a
 * block style record (byte 8) when the tag's inline CSS set box fields. characters writes each
 * non-blank text run as a record (byte 31 or 32) that combines styleFlags with the flags of the
 * innermost StyleSpec. convert must run first, since it installs the output stream that every
 * callback writes to.
 */
package com.torbedor.iReader.read.Core.layout;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public final class HtmlToBinaryHandler extends DefaultHandler2 {
   /**
    * Href of the open link, or the src of the last img; characters writes it when bit 128 is set.
    */
   String linkHref;
   String anchorName;
   /**
    * Inline bits: 1 for h1 to h3, 8 for b and strong, 16 for i and em, 32 for u and for a with
    * href, 128 for a with href, and 2048 set on opening p or div and on closing p, div or h1 to
    * h3. They are plain bits, not counters, so in <b><strong>x</strong>y</b> the run y is written
    * without bit 8.
    */
   short styleFlags;
   DataOutputStream output;
   CssParser cssParser = new CssParser();
   /**
    * StyleSpecs of the open tags that handleTag handles; the top one supplies alignment, colour,
    * margins and font size to characters.
    */
   Stack tagStack = new Stack();

   /**
    * Opening pushes a new StyleSpec that takes only alignment (bit 64) and colour (bit 256) from
    * its parent; closing pops one. Open and close records pair up because a close record is
    * written only when the popped spec had box flags. attrs is read only when opening, which is
    * why endElement passes null. Any exception is printed and the rest of that record is not
    * written.
    */
   private void handleTag(String tagName, Attributes attrs, boolean startTag) {
      try {
         if(startTag) {
            short flags = 0;
            byte align = 0;
            int color = 0;
            if(!this.tagStack.isEmpty()) {
               StyleSpec inheritedStyle = (StyleSpec)this.tagStack.peek();
               align = inheritedStyle.align;
               color = inheritedStyle.color;
               flags = inheritedStyle.flags;
            }

            StyleSpec spec = new StyleSpec(this);
            this.tagStack.push(spec);
            // carry the parent's alignment and colour over to the new tag
            if((flags & 64) > 0) {
               spec.flags = (short)(spec.flags | 64);
               spec.align = align;
            }

            if((flags & 256) > 0) {
               spec.flags = (short)(spec.flags | 256);
               spec.color = color;
            }

            String inlineStyles = attrs.getValue("style");
            if(inlineStyles != null) {
               // The spec is already on the stack when the style attribute is parsed; boxFlags
               // is read from it afterwards.
               this.cssParser.parse(inlineStyles, new StyleApplier(this));
            }

            // Record layout: byte 8, short flags, int 0, then each present group in bit order: 2
            // margins (top, right, bottom, left bytes), 4 padding (same order), 8 sectSpace byte,
            // 16 lineSpace byte, 32 style byte plus colour int plus width byte, 64 background int.
            // For a span with boxFlags 6 the flags become 6 | 1 | 256 = 263 and the record is 1 +
            // 2 + 4 + 4 + 4 = 15 bytes.
            if(spec.boxFlags > 0) {
               this.output.write(8);
               spec.boxFlags = (short)(spec.boxFlags | 1);
               if(tagName.equalsIgnoreCase("span")) {
                  spec.boxFlags = (short)(spec.boxFlags | 256);
               }

               this.output.writeShort(spec.boxFlags);
               this.output.writeInt(0);
               if((spec.boxFlags & 2) > 0) {
                  this.output.writeByte(spec.marginTop);
                  this.output.writeByte(spec.marginRight);
                  this.output.writeByte(spec.marginBottom);
                  this.output.writeByte(spec.marginLeft);
               }

               if((spec.boxFlags & 4) > 0) {
                  this.output.writeByte(spec.paddingTop);
                  this.output.writeByte(spec.paddingRight);
                  this.output.writeByte(spec.paddingBottom);
                  this.output.writeByte(spec.paddingLeft);
               }

               if((spec.boxFlags & 8) > 0) {
                  this.output.writeByte(spec.sectSpace);
               }

               if((spec.boxFlags & 16) > 0) {
                  this.output.writeByte(spec.lineSpace);
               }

               if((spec.boxFlags & 32) > 0) {
                  this.output.writeByte(spec.borderStyle);
                  this.output.writeInt(spec.borderColor);
                  this.output.writeByte(spec.borderWidth);
               }

               if((spec.boxFlags & 64) > 0) {
                  this.output.writeInt(spec.backgroundColor);
               }
            }
         } else if(!this.tagStack.isEmpty()) {
            StyleSpec popped = (StyleSpec)this.tagStack.pop();
            // A close record is byte 8, flags 0 and int 0; flags 0 lacks bit 1, which every open
            // record carries.
            if(popped.boxFlags > 0) {
               this.output.writeByte(8);
               this.output.writeShort(0);
               this.output.writeInt(0);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Parses the file at xmlFileName and sends every SAX callback to this handler, which writes to
    * dataOut. Parser and I/O errors reach the caller; errors inside the callbacks are caught there
    * and do not.
    */
   public final void convert(String xmlFileName, DataOutputStream dataOut) throws IOException, ParserConfigurationException, SAXException {
      this.output = dataOut;
      SAXParserFactory fact = SAXParserFactory.newInstance();
      SAXParser parser = fact.newSAXParser();
      XMLReader reader = parser.getXMLReader();
      try {
         // External entities are switched off where the parser supports the feature, so entity
         // references are not loaded from outside the file.
         reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ignored) {
         // the parser cannot switch off external entities
      }
      reader.setContentHandler(this);
      reader.parse(new InputSource(new FileInputStream(xmlFileName)));
   }

   @Override
   public final void characters(char[] buf, int offset, int len) {
      try {
         boolean hasText = false;

         // runs made only of whitespace are skipped
         int i;
         for (i = 0; i < len; ++i) {
            char style = buf[offset + i];
            if (style != 32 && style != 9 && style != 13 && style != 10 && style != 160) {
               hasText = true;
               break;
            }
         }

         // peek throws when no pushed tag is open, as for text placed directly in body, and the
         // catch at the end then drops the run.
         StyleSpec style1 = (StyleSpec) this.tagStack.peek();
         if (hasText) {
            short aggregatedFlags = (short) (this.styleFlags | style1.flags);
            // Runs with no flags, or with only bit 2048, use the short record: byte 31, a byte
            // that is 1 after a paragraph edge, then the UTF-8 length and bytes. Any other flag
            // gives byte 32, the short flags, the length and bytes, then the extra fields below in
            // the order written. Inside <p><b> the flags are 2048 | 8 = 2056, giving a 32 record;
            // a 31 record never has extras, since none of their bits can be set.
            if (aggregatedFlags != 0 && aggregatedFlags != 2048) {
               this.output.write(32);
               this.output.writeShort(aggregatedFlags);
               String s = new String(buf, offset, len);
               byte b[] = s.getBytes("utf-8");
               this.output.writeInt(b.length);
               this.output.write(b);
            } else {
               this.output.write(31);
               this.output.writeByte(aggregatedFlags == 2048?1:0);
               String s = new String(buf, offset, len);
               byte b[] = s.getBytes("utf-8");
               this.output.writeInt(b.length);
               this.output.write(b);
            }

            if ((aggregatedFlags & 64) > 0) {
               this.output.writeByte(style1.align);
            }

            byte[] bytes;
            if ((aggregatedFlags & 128) > 0) {
               if (this.linkHref != null) {
                  bytes = this.linkHref.getBytes("utf-8");
                  this.output.writeInt(bytes.length);
                  this.output.write(bytes);
               } else {
                  this.output.writeInt(0);
               }
            }

            if ((aggregatedFlags & 256) > 0) {
               this.output.writeInt(style1.color);
            }

            if ((aggregatedFlags & 512) > 0) {
               this.output.writeInt(0);
            }

            if ((aggregatedFlags & 1024) > 0 && this.anchorName != null) {
               bytes = this.anchorName.getBytes("utf-8");
               this.output.writeInt(bytes.length);
               this.output.write(bytes);
            }

            if ((aggregatedFlags & 4) > 0) {
               this.output.writeByte(style1.marginTop);
               this.output.writeByte(style1.marginRight);
               this.output.writeByte(style1.marginBottom);
               this.output.writeByte(style1.marginLeft);
            }

            if ((aggregatedFlags & 2) > 0) {
               this.output.write(style1.fontSize);
            }

            // Only the first run after a paragraph edge carries bit 2048; later runs in the same
            // block are written without it.
            this.styleFlags = (short) (this.styleFlags & -2049);
         }
      } catch (Exception ignored) {
         ;
      }

   }

   @Override
   public final void endElement(String nsUri, String localName, String qName) {
      // A parser that is not namespace-aware reports names only in qName, so qName is used when
      // localName is empty.
      if(localName == null || localName.length() == 0) localName = qName;
      if("p".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags | 2048);
         this.handleTag(localName, (Attributes)null, false);
      } else if("div".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags | 2048);
         this.handleTag(localName, (Attributes)null, false);
      } else if("img".compareToIgnoreCase(localName) == 0) {
         this.handleTag(localName, (Attributes)null, false);
      } else if("hr".compareToIgnoreCase(localName) == 0) {
         ;
      } else if("strong".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -9);
      } else if("b".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -9);
      } else if("a".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -33);
         this.styleFlags = (short)(this.styleFlags & -129);
      } else if("u".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -33);
      } else if("i".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -17);
      } else if("em".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -17);
      } else if("h1".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -2);
         this.styleFlags = (short)(this.styleFlags | 2048);
         this.handleTag(localName, (Attributes)null, false);
      } else if("h2".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -2);
         this.styleFlags = (short)(this.styleFlags | 2048);
         this.handleTag(localName, (Attributes)null, false);
      } else if("h3".compareToIgnoreCase(localName) == 0) {
         this.styleFlags = (short)(this.styleFlags & -2);
         this.styleFlags = (short)(this.styleFlags | 2048);
         this.handleTag(localName, (Attributes)null, false);
      } else if("span".compareToIgnoreCase(localName) == 0) {
         this.handleTag(localName, (Attributes)null, false);
      }

   }

   @Override
   public final void startElement(String nsUri, String localName, String qName, Attributes attrs) {
      if(localName == null || localName.length() == 0) localName = qName;
      try {
         if("p".compareToIgnoreCase(localName) == 0) {
            this.styleFlags = (short)(this.styleFlags | 2048);
            this.handleTag(localName, attrs, true);
         } else if("div".compareToIgnoreCase(localName) == 0) {
            this.styleFlags = (short)(this.styleFlags | 2048);
            this.handleTag(localName, attrs, true);
         } else {
            String value;
            if("img".compareToIgnoreCase(localName) == 0) {
               // img stores its src in the same field that a uses for href.
               this.linkHref = attrs.getValue("src");
               this.handleTag(localName, attrs, true);
            } else if("hr".compareToIgnoreCase(localName) == 0) {
               this.output.write(4);
            } else if("strong".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 8);
            } else if("b".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 8);
            } else if("a".compareToIgnoreCase(localName) == 0) {
               this.linkHref = attrs.getValue("href");
               if(this.linkHref != null) {
                  this.styleFlags = (short)(this.styleFlags | 32);
                  this.styleFlags = (short)(this.styleFlags | 128);
               }
            } else if("u".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 32);
            } else if("i".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 16);
            } else if("em".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 16);
            } else if("h1".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 1);
               this.handleTag(localName, attrs, true);
            } else if("h2".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 1);
               this.handleTag(localName, attrs, true);
            } else if("h3".compareToIgnoreCase(localName) == 0) {
               this.styleFlags = (short)(this.styleFlags | 1);
               this.handleTag(localName, attrs, true);
            } else if("span".compareToIgnoreCase(localName) == 0) {
               this.handleTag(localName, attrs, true);
            } else if("position".compareToIgnoreCase(localName) == 0) {
               value = attrs.getValue("index");
               int index;
               if(value != null) {
                  this.output.write(20);
                  index = Integer.parseInt(value);
                  this.output.writeInt(index);
               }
            } else if("showui".compareToIgnoreCase(localName) == 0) {
               ;
            } else if("meta".compareToIgnoreCase(localName) == 0) {
               ;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
